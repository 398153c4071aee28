/*
 * Home-screen executor singleton holding the start and heartbeat tasks with their futures.
 * StartTask reads the device, fetches start images only while not logged in, then logs in and
 * checks for an update on the same thread. HeartTask sends a heartbeat every five minutes until it
 * is cancelled, detached or refused, and skips beats while no app activity is started.
 */
package exacter;

import android.app.Activity;
import android.os.Handler;

import actbase.BaseActer;


import com.linklib.data.ActClient;
import com.linklib.utils.MLog;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The home screen's executor (one shared instance): its start task (device, start images, login,
 * update) and, behind the login gate, the heartbeat.
 */
public class ExActer extends BaseActer {
    private static final String TAG = "ExActer";
    /** Time between two heartbeats. */
    private static final long HEART_MS = 5 * 60 * 1000L;

    public static ExActer instance;

    /** The one-time setup of the home screen has run. */
    public boolean inited;
    /** Set by the home screen on create, cleared on a re-login. */
    public AtomicBoolean holdFlag = new AtomicBoolean(false);
    /** Data a screen leaves with the executor; released with it. */
    public Object extraData;
    /** The start images received last. */
    public List<String> startImgs;

    public Future<ActTask> startFuture;
    public StartTask startTask;
    public Future<ActTask> heartFuture;
    public HeartTask heartTask;

    public static synchronized ExActer getIns() {
        if (instance == null) {
            instance = new ExActer();
        }
        return instance;
    }

    /**
     * Reads the device data, sends the start images (onImg) while the user is not logged in, logs
     * in (onAct) and offers a newer APK of the app once downloaded (onUpdate).
     */
    public static final class StartTask extends ActTask {
        public Activity activity;
        public Handler handler;

        public StartTask(Activity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        @Override
        public void cancel() {
            super.cancel();
            activity = null;
            handler = null;
        }

        @Override
        protected void exec() throws Exception {
            final ExActer acter = (ExActer) owner;
            acter.usrInfo.readDevice();
            if (!acter.isLoginOK()) {
                try {
                    final List<String> imgs = ActClient.getImgs(acter.netConfig);
                    acter.startImgs = imgs;
                    acter.reporter.onImg(imgs);
                } catch (Exception e) {
                    MLog.e(TAG, "imgs " + e);
                }
            }
            Activity act = activity;
            // Checked after the image fetch, which may take long, so a task cancelled in the
            // meantime neither logs in nor checks for updates.
            if (cancelled || act == null) {
                return;
            }
            acter.login(act, false);
            ActClient.checkUpdate(acter.netConfig, act, acter.reporter);
        }
    }

    /**
     * Behind the login gate: a heartbeat every HEART_MS while an activity of the app is started; a
     * refused beat is reported as onAct(false, message). Ends when cancelled or detached (owner
     * null).
     */
    public static final class HeartTask extends ActTask {
        public HeartTask(ExActer owner) {
            this.owner = owner;
        }

        @Override
        protected void exec() throws Exception {
            while (!cancelled) {
                // Sleeps before the first beat, so the first heartbeat goes out HEART_MS (300000
                // ms) after the task starts; an interrupt while sleeping ends exec with
                // InterruptedException.
                Thread.sleep(HEART_MS);
                ExActer acter = (ExActer) owner;
                if (cancelled || acter == null) {
                    return;
                }
                LifecycleWatcher watcher = acter.lifecycleWatcher;
                // With no started activity the beat is skipped but the loop goes on; a null
                // watcher does not stop the beats.
                if (watcher != null && watcher.activities.isEmpty()) {
                    continue;
                }
                final String msg = ActClient.heart(acter.netConfig, acter.usrInfo);
                // A non-null message is a refusal: it is reported once and the loop ends, so no
                // more beats go out until a new task is started.
                if (msg != null) {
                    acter.reporter.onAct(false, msg);
                    return;
                }
            }
        }
    }
}
