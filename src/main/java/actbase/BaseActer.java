/*
 * Holds the signed-in state and background work shared by the screens. Login and pay requests are
 * queued one at a time on auxExecutor and end by calling reporter, which tells every listener in
 * actListeners. ActTask objects go through submitTask onto the cached pool; they are tracked under
 * a generated key and remove themselves from both maps when run ends. login and stopLogin share
 * the object lock, so only one loginFuture is ever current. LifecycleWatcher only tracks
 * activities once it has been registered as the application's lifecycle callbacks.
 */
package actbase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.android.vod.R;
import com.linklib.data.ActClient;
import com.linklib.data.NetConfig;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.ActListeners;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.HostUtil;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The home screen's account side: login and pay (the ActClient requests the VOD screen makes too)
 * and its tasks, reported to the added listeners on the main thread. Tasks run on taskExecutor,
 * login and pay requests on auxExecutor so that a running task does not hold them up.
 */
public class BaseActer {
    private static final String TAG = "BaseActer";

    public NetConfig netConfig = new NetConfig();
    public UsrInfo usrInfo = UsrInfo.Ins();
    public AppAdapter appAdapter = AppAdapter.getInstance();
    public HostUtil hostUtil = HostUtil.Ins();
    public LifecycleWatcher lifecycleWatcher = new LifecycleWatcher();
    /** Tells the added listeners (actListeners) on the main thread. */
    public ActListeners reporter = new ActListeners();
    /**
     * This is the same list object as reporter.list, so adding or removing here changes who
     * reporter calls.
     */
    public CopyOnWriteArrayList<OnSimpleActListener> actListeners = reporter.list;
    /** Submitted tasks not yet ended, and their futures, by task key. */
    public ConcurrentHashMap<String, ActTask> runningTasks = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, Future<ActTask>> taskFutures = new ConcurrentHashMap<>();
    /**
     * A cached pool starts a thread whenever none is idle, so submitted tasks run side by side
     * rather than queueing.
     */
    public ExecutorService taskExecutor = Executors.newCachedThreadPool();
    /**
     * A single thread runs login and pay requests strictly in submit order, so a pay submitted
     * during a login waits for that login to finish.
     */
    public ExecutorService auxExecutor = Executors.newSingleThreadExecutor();
    /** The context of the last login. */
    public Context ownerCtx;

    /**
     * Used only to make task keys unique; incrementAndGet makes the first key end in "#1".
     */
    private final AtomicInteger taskSeq = new AtomicInteger();
    /**
     * Read and written only inside the synchronized login and stopLogin.
     */
    private Future<?> loginFuture;

    /** True while the last login (or heartbeat) reply accepted this device's user. */
    public boolean isLoginOK() {
        return usrInfo != null && usrInfo.isInfoOK();
    }

    public void addActListener(OnSimpleActListener listener) {
        if (actListeners != null) {
            // addIfAbsent stops a listener added twice from receiving each event twice.
            actListeners.addIfAbsent(listener);
        }
    }

    public void delActListener(OnSimpleActListener listener) {
        if (actListeners != null) {
            actListeners.remove(listener);
        }
    }

    /** Runs task on taskExecutor; it is kept in runningTasks and taskFutures until it ends. */
    public Future<ActTask> submitTask(ActTask task) {
        // A task that already names another owner keeps it, and when it ends it removes itself
        // from that owner's maps, not this one's.
        if (task.owner == null) {
            task.owner = this;
        }
        // The key is rebuilt on every submit, e.g. the third submitted task of class FooTask gets
        // "FooTask#3".
        task.key = task.getClass().getSimpleName() + "#" + taskSeq.incrementAndGet();
        // The task goes into runningTasks before it can start, so the removal in its finally block
        // always finds this entry.
        runningTasks.put(task.key, task);
        Future<ActTask> future = taskExecutor.submit(task, task);
        taskFutures.put(task.key, future);
        // The task can finish before the put above; its finally block then found nothing in
        // taskFutures, so the entry it would have removed is dropped here instead.
        if (future.isDone()) {
            taskFutures.remove(task.key);
        }
        return future;
    }

    /**
     * Reports the login to the listeners (onAct): at once when logged in and not forced, else after
     * asking the server; a refusal or no network comes as onAct(false, message).
     */
    public synchronized void login(Context ctx, boolean force) {
        ownerCtx = ctx;
        // force skips this shortcut and always asks the server again.
        if (!force && isLoginOK()) {
            reporter.onAct(true, "");
            return;
        }
        // Without a network the request is never queued, and any earlier login is left running.
        if (!Utils.isNetAvailable(ctx)) {
            reporter.onAct(false, ctx.getString(R.string.net_unavailable));
            return;
        }
        // An earlier login still queued is cancelled before it starts; one already running is
        // interrupted.
        stopLogin(true);
        loginFuture = auxExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A null reply is treated as success; any other string is the refusal message
                // passed to the listeners.
                final String msg = ActClient.login(netConfig, usrInfo);
                MLog.d(TAG, "login " + (msg == null ? "ok" : msg));
                reporter.onAct(msg == null, msg == null ? "" : msg);
            }
        });
    }

    /** Cancels a login request still running. */
    public synchronized void stopLogin(boolean interrupt) {
        if (loginFuture != null) {
            loginFuture.cancel(interrupt);
            loginFuture = null;
        }
    }

    /** Pays with a card; the listeners get onPay(paid, message). */
    public Future<?> pay(final String card) {
        // Pay requests are not tracked in any field; the returned future is the only handle for
        // cancelling one.
        return auxExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final String msg = ActClient.pay(netConfig, usrInfo, card);
                reporter.onPay(msg == null, msg == null ? "" : msg);
            }
        });
    }

    /** A task of the executor: runs exec unless cancelled before, then leaves the owner's maps. */
    public abstract static class ActTask implements Runnable {
        public BaseActer owner;
        public String key;
        /**
         * Volatile so that a cancel() from another thread is seen by the pool thread that calls
         * run.
         */
        protected volatile boolean cancelled;

        public void cancel() {
            cancelled = true;
        }

        @Override
        public final void run() {
            // The owner is read once up front, so the maps cleaned in finally belong to the owner
            // the task had when it started.
            BaseActer acter = owner;
            try {
                // cancelled is checked only before exec starts; a task already inside exec keeps
                // running until exec returns.
                if (!cancelled) {
                    exec();
                }
            } catch (Exception e) {
                MLog.e(TAG, key + " " + e);
            } finally {
                ConcurrentHashMap<String, ActTask> tasks = acter == null ? null : acter.runningTasks;
                ConcurrentHashMap<String, Future<ActTask>> futures = acter == null ? null : acter.taskFutures;
                if (tasks != null) {
                    tasks.remove(key);
                }
                if (futures != null) {
                    futures.remove(key);
                }
            }
        }

        protected abstract void exec() throws Exception;
    }

    /** Keeps the app's started activities and the one resumed last (null while none is). */
    public static final class LifecycleWatcher implements Application.ActivityLifecycleCallbacks {
        public final CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();
        public Activity topActivity;

        @Override
        public void onActivityStarted(Activity activity) {
            activities.addIfAbsent(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Whichever activity resumed most recently becomes the top one, even if another one
            // was never paused.
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Only the current top activity clears the field; a pause reported late by an older
            // activity leaves the newer top in place.
            if (topActivity == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // A stopped activity leaves the list, so the list holds only activities that are
            // between onStart and onStop.
            activities.remove(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
