/*
 * Wraps one shared SharedPreferences file for integer settings; init must run before getInt or
 * saveInt, which fail on a null prefs before it and after release until init runs again.
 */
package com.linklib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings (SharedPreferences "app_settings"), opened by init.
 */
public final class AppAdapter {
    private static AppAdapter instance;

    private SharedPreferences prefs;

    public static synchronized AppAdapter getInstance() {
        if (instance == null) {
            instance = new AppAdapter();
        }
        return instance;
    }

    public void init(Application application) {
        prefs = application.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /** The saved value, or -1 when none is saved. */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void saveInt(String key, int value) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        prefs.edit().putInt(key, value).apply();
    }

    public void release() {
        prefs = null;
    }
}
