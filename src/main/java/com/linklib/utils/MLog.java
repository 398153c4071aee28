/*
 * Sends debug lines to logcat only while enabled, which starts true and is set by init from the
 * debuggable flag, so d logs everything before init runs.
 */
package com.linklib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Debug log: messages are written only while the app is debuggable (read in init).
 */
public final class MLog {
    private static boolean enabled = true;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        // Error lines are written whether or not enabled is set.
        Log.e(tag, msg);
    }
}
