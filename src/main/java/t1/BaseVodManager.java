/*
 * Account side of the VOD screen: one manager, recorded in active, owns a cached thread pool and a
 * reporter, and the static tasks look it up when they run. StbDataTask reads the device and checks
 * the login, InitConfTask and ActInfoTask fetch start images and account info, InitDataTask
 * deletes old APKs, and UpdateTask offers updates. All results reach the listeners through the
 * reporter. LifecycleCallbacks compares the login state between going to the background and coming
 * back.
 */
package t1;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import app.util.FileUtils;

import com.android.vod.R;
import com.base.BaseActivity;
import com.linklib.data.ActClient;
import com.linklib.data.NetConfig;
import com.linklib.data.UsrInfo;
import com.linklib.listeners.ActListeners;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.AppMain;

/**
 * The VOD screen's account side: login check, pay, start images and update, run on one executor
 * and reported to the added listeners on the main thread. Content loading lives in VodManager.
 */
public class BaseVodManager {
    private static final String TAG = "BaseVodManager";

    /** The manager last created (the screen's singleton); the startup tasks work for it. */
    protected static BaseVodManager active;

    /** Set by the screen while it is shown; cleared when its user became unusable (message 26). */
    public AtomicBoolean visible = new AtomicBoolean(false);
    /** The screen's one-time setup has run. */
    public boolean inited;
    public LifecycleCallbacks lifecycleCallbacks = new LifecycleCallbacks(this);
    public AppAdapter appHelper = AppAdapter.getInstance();
    public NetConfig config = new NetConfig();
    public UsrInfo usrInfo = UsrInfo.Ins();

    public Future<?> stbDataFuture;
    public StbDataTask stbDataTask;
    public Future<?> initConfFuture;
    public Future<?> initDataFuture;
    public Future<?> actInfoFuture;
    public ActInfoTask actInfoTask;

    /**
     * A cached pool makes a thread for each concurrent task, so a slow login does not hold up pay
     * or image tasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Tells the added listeners on the main thread. */
    private final ActListeners reporter = new ActListeners();
    private Future<?> loginFuture;

    public BaseVodManager() {
        // Each new manager replaces the previous one here, so queued tasks that read active work
        // for the newest manager.
        active = this;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /** True while the last login (or heartbeat) reply accepted this device's user. */
    public boolean isLogined() {
        return usrInfo.isInfoOK();
    }

    public void addActListener(OnSimpleActListener listener) {
        // A listener already in the list is not added twice.
        reporter.list.addIfAbsent(listener);
    }

    public void delActListener(OnSimpleActListener listener) {
        reporter.list.remove(listener);
    }

    /**
     * Reports the login to the listeners (onAct): at once when logged in and not forced, else after
     * asking the server; a refusal or a network failure comes as onAct(false, message).
     */
    public synchronized void checkLogin(Activity activity, boolean force) {
        // For example, when logged in with force false, the listeners get onAct(true, "") with no
        // network call; force true always goes on to ask the server.
        if (!force && isLogined()) {
            reporter.onAct(true, "");
            return;
        }
        // Checked before any task is submitted, so with no network the listeners hear at once and
        // the earlier login request is left running.
        if (!Utils.isNetAvailable(activity)) {
            reporter.onAct(false, activity.getString(R.string.net_unavailable));
            return;
        }
        if (loginFuture != null) {
            // The earlier request is cancelled with interruption before the new one is submitted;
            // synchronized keeps two callers from both replacing loginFuture.
            loginFuture.cancel(true);
        }
        loginFuture = submit(new LoginTask(this));
    }

    /** Pays with a card; the listeners get onPay(paid, message). */
    public Future<?> pay(final String card) {
        return submit(new Runnable() {
            @Override
            public void run() {
                String msg = ActClient.pay(config, usrInfo, card);
                // A null reply means paid: null gives onPay(true, ""), and a message m gives
                // onPay(false, m).
                reporter.onPay(msg == null, msg == null ? "" : msg);
            }
        });
    }

    static final class LoginTask implements Runnable {
        /**
         * Holds the manager itself rather than active, so a login reports to the listeners of the
         * manager that started it.
         */
        final BaseVodManager owner;

        LoginTask(BaseVodManager owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            String msg = ActClient.login(owner.config, owner.usrInfo);
            MLog.d(TAG, "login " + (msg == null ? "ok" : msg));
            // Same rule as pay: a null reply is success, reported with an empty message.
            owner.reporter.onAct(msg == null, msg == null ? "" : msg);
        }
    }

    /** Reads the device data (MAC) the login sends, then checks the login. */
    public static class StbDataTask implements Runnable {
        public Activity activity;
        public Handler handler;

        public StbDataTask(Activity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        public void release() {
            activity = null;
            handler = null;
        }

        @Override
        public void run() {
            BaseVodManager owner = active;
            // Copied to a local so that a release from another thread between the check and the
            // use cannot make it null.
            Activity act = activity;
            if (owner == null || act == null) {
                return;
            }
            owner.usrInfo.readDevice();
            // The device data is read first because the login sends it; without force, checkLogin
            // reports at once when already logged in.
            owner.checkLogin(act, false);
        }
    }

    /** Start-screen configuration: while not logged in, the start images go to onImg. */
    public static class InitConfTask implements Runnable {
        @Override
        public void run() {
            BaseVodManager owner = active;
            if (owner == null || owner.isLogined()) {
                return;
            }
            try {
                final List<String> imgs = ActClient.getImgs(owner.config);
                // An empty list is not reported, so the listeners keep whatever start image they
                // show; a failed fetch is only logged.
                if (!imgs.isEmpty()) {
                    owner.reporter.onImg(imgs);
                }
            } catch (Exception e) {
                MLog.e(TAG, "imgs " + e);
            }
        }
    }

    /** Local data: update APKs left from an earlier run are deleted. */
    public static class InitDataTask implements Runnable {
        @Override
        public void run() {
            // Deletes the files ending in ".apk" under the app's root path.
            FileUtils.deleteFiles(Utils.getRootPath(AppMain.ctx()), ".apk", null);
        }
    }

    /**
     * Behind the login gate: fetches the account info (heartbeat; its reply fills the user's info
     * and opens no gate), then message 48 hides the start image.
     */
    public static class ActInfoTask implements Runnable {
        public Handler handler;
        public BaseVodManager owner;

        public ActInfoTask(Handler handler, BaseVodManager owner) {
            this.handler = handler;
            this.owner = owner;
        }

        @Override
        public void run() {
            String msg = ActClient.heart(owner.config, owner.usrInfo);
            MLog.d(TAG, "account info " + (msg == null ? "ok" : msg));
            // Message 48 is sent whatever the reply was, so the start image is hidden even after a
            // refused or failed request.
            Utils.sendMsg(handler, 48);
        }
    }

    /**
     * Asks the update list; when AppUpdateParser finds a newer APK for this package it is
     * downloaded and the listeners get onUpdate(file, desc).
     */
    public static class UpdateTask implements Runnable {
        public BaseVodManager owner;
        public Activity activity;

        public UpdateTask(BaseVodManager owner, Activity activity) {
            this.owner = owner;
            this.activity = activity;
        }

        @Override
        public void run() {
            // Any exception from the check is only logged here and never reaches the listeners.
            try {
                ActClient.checkUpdate(owner.config, activity, owner.reporter);
            } catch (Exception e) {
                MLog.e(TAG, "update " + e);
            }
        }
    }

    /**
     * Keeps the started activities (those started since registration). When the app comes back to the foreground with another login
     * state than it had when it went to the background, the started activity is told
     * (BaseActivity.onLoginChanged).
     */
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public BaseVodManager owner;
        /**
         * Activities started and not yet stopped; when the set becomes empty, the app counts as in
         * the background.
         */
        private final Set<Activity> started = new HashSet<>();
        /**
         * Null until the app has been in the background once, so the first start never reports a
         * change.
         */
        private Boolean loginedAtStop;

        public LifecycleCallbacks(BaseVodManager owner) {
            this.owner = owner;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean logined = owner.isLogined();
            // Only the start that ends a background period is checked, and only a BaseActivity is
            // told. Example: every activity stops while logged in, so loginedAtStop is true; the
            // login then lapses; the next started activity sees true differ from false and gets
            // onLoginChanged(false).
            if (started.isEmpty() && loginedAtStop != null && loginedAtStop != logined
                    && activity instanceof BaseActivity) {
                ((BaseActivity) activity).onLoginChanged(logined);
            }
            // Added after the check, because the check relies on the set being empty before this
            // start.
            started.add(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When remove returns false, for an activity started before registration, the saved
            // state stays as it was.
            if (started.remove(activity) && started.isEmpty()) {
                loginedAtStop = owner.isLogined();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
