/*
 * Collects static helpers for the screens: null-safe Handler messages, the files folder, network
 * checks with an optional toast, launching another app and focus changes. Each sendMsg form is
 * chosen by its argument types, so the order of obj and what matters.
 */
package com.linklib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.android.vod.R;

import java.io.File;

/**
 * Handler messages, the app's root folder, network state and app launching.
 */
public final class Utils {

    /** Sends an empty message what; a null handler is skipped. */
    public static void sendMsg(Handler handler, int what) {
        sendMsg(handler, what, 0L);
    }

    /**
     * Passing two ints picks this form: sendMsg(h, 3, 500) sends message 3 after 500 ms, since
     * widening int to long is preferred over boxing to Object.
     */
    public static void sendMsg(Handler handler, int what, long delayMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /** Sends message what with obj as msg.obj. */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) {
            // obtainMessage takes a pooled Message with what and obj set, and arg1 and arg2 left
            // at 0.
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    /** Sends message what with data as its Bundle (msg.getData()). */
    public static void sendMsg(Handler handler, Bundle data, int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            // The Bundle travels apart from obj, so a receiver reads it with getData.
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        if (handler != null) {
            // arg1 carries the number, arg2 is always 0 and obj stays null.
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }

    /** The app's own files folder, root of its saved files and downloads. */
    public static String getRootPath(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    public static boolean deleteFilePath(String path) {
        File f = new File(path);
        // Returns false both when nothing is at path and when the delete fails; a folder is
        // deleted only if empty.
        return f.exists() && f.delete();
    }

    public static boolean isNetAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service or no active network the result is false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** As isNetAvailable, and tells the user by a toast when the network is down. */
    public static boolean isNetAvailableWithInfo(Context ctx) {
        boolean ok = isNetAvailable(ctx);
        if (!ok) {
            // The toast has to be shown from a thread with a Looper, normally the main thread.
            Toast.makeText(ctx, R.string.net_unavailable, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /** Starts the launcher activity of package pck with datas as extras; throws if it is absent. */
    public static void startAppWidthDatas(Context ctx, Bundle datas, String pck) {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pck);
        if (intent == null) {
            // A package that is missing or has no launcher activity ends in
            // ActivityNotFoundException here, before anything is started.
            throw new ActivityNotFoundException(pck);
        }
        if (datas != null) {
            intent.putExtras(datas);
        }
        // The new-task flag lets a non-Activity context such as the application start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** Makes v focusable (or not) and, when requestFocus, gives it the focus. */
    public static void changeViewFocus(View v, boolean focusable, boolean requestFocus) {
        v.setFocusable(focusable);
        // Touch-mode focusability follows the same flag, so the view can take focus in touch mode
        // as well.
        v.setFocusableInTouchMode(focusable);
        if (requestFocus) {
            v.requestFocus();
        }
    }
}
