/*
 * Keeps one shared helper with a single background thread that loads the home screen's labels. A
 * LoadTask is submitted through submitTask. It requests "/labels" with ExActer's network config
 * and builds a Primary_label from each entry of data.list, using type_id as a long, name
 * defaulting to "", and kid. It writes them to the Primary_label DAO in one insert-or-replace
 * transaction, then sets them on the helper. cancel() drops the task's references, so a request
 * that finishes late neither writes nor publishes.
 */
package v3;

import android.app.Activity;
import android.os.Handler;

import com.data.db.cls.DBMgr;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.linklib.data.ActClient;
import com.linklib.utils.JsonHelper;
import com.linklib.utils.MLog;
import com.models.vod.datas.Primary_label;

import exacter.ExActer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The home screen's content behind the login gate: the tiles' labels (Primary_label), loaded from
 * the server into the database, where a tile finds its label by type id.
 */
public class VodHelper {
    private static final String TAG = "VodHelper";
    private static VodHelper ins;

    /** The labels loaded last. */
    public List<Primary_label> typeList;
    public List<Primary_label> vodList;
    public LoadTask loadTask;
    public Future<?> loadFuture;

    /**
     * A single thread runs submitted tasks one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized VodHelper getIns() {
        if (ins == null) {
            ins = new VodHelper();
        }
        return ins;
    }

    public Future<?> submitTask(Runnable task) {
        return executor.submit(task);
    }

    /** Asks /labels of the home's API and stores the labels (replacing those of the same type id). */
    public static final class LoadTask implements Runnable {
        public VodHelper helper;
        public Activity activity;
        public Handler handler;
        /**
         * This flag is volatile because cancel() is called on a different thread from run(), and
         * run() must see the change.
         */
        private volatile boolean cancelled;

        public LoadTask(VodHelper helper, Activity activity, Handler handler) {
            this.helper = helper;
            this.activity = activity;
            this.handler = handler;
        }

        /**
         * The network request is not interrupted. Only the steps after it are skipped, because
         * run() checks the flag once the reply and the list are built.
         */
        public void cancel() {
            cancelled = true;
            helper = null;
            activity = null;
            handler = null;
        }

        @Override
        public void run() {
            try {
                JsonObject reply = ActClient.request(ExActer.getIns().netConfig, "/labels", null);
                JsonArray arr = JsonHelper.getAsArray(JsonHelper.getAsObject(reply, "data"), "list");
                List<Primary_label> labels = new ArrayList<>();
                // When the reply has no data.list, the list stays empty, an empty batch is
                // written, and typeList becomes empty.
                if (arr != null) {
                    for (JsonElement e : arr) {
                        JsonObject o = e.getAsJsonObject();
                        labels.add(new Primary_label((long) JsonHelper.getAsInt(o, "type_id"),
                                JsonHelper.getAsString(o, "name", ""), JsonHelper.getAsInt(o, "kid")));
                    }
                }
                // The field is read into a local before the check, so a cancel() landing between
                // the check and the assignment cannot turn it into a null dereference.
                VodHelper h = helper;
                if (cancelled || h == null) {
                    return;
                }
                DBMgr.getIns().helper.daoSession.getPrimary_labelDao().insertOrReplaceInTx(labels);
                h.typeList = labels;
            } catch (Exception e) {
                MLog.e(TAG, "labels " + e);
            }
        }
    }
}
