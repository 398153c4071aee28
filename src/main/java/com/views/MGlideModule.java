/*
 * Keeps static fields shared by the activities for Glide. Nothing here sets vodManager, acter or
 * appContext, so they stay null until an activity assigns them, and resumeRequests depends on
 * appContext. Constructing a GlideActListener is the one step here that writes glideListener and
 * glideHolder.
 */
package com.views;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.linklib.listeners.OnSimpleActListener;

import exacter.ExActer;

import okhttp3.OkHttpClient;

import t1.BaseVodManager;

/**
 * Glide state shared by the two activities: the managers and application context they hand over
 * on create (and clear on exit), and whether Glide's application-wide requests are stopped.
 * Changed under the class lock.
 */
public final class MGlideModule {
    /** The VOD screen's manager. */
    public static BaseVodManager vodManager;
    /** The home screen's executor. */
    public static ExActer acter;
    public static Context appContext;
    public static GlideActListener glideListener;
    public static Object glideHolder;
    public static Object urlLoader;
    public static OkHttpClient httpClient;
    public static boolean stopped;

    /**
     * Resumes Glide's application-wide requests unless stopped or without a context.
     */
    public static void resumeRequests() {
        // With no context stored, or while stopped is true, the call does nothing.
        if (!stopped && appContext != null) {
            Glide.with(appContext).resumeRequests();
        }
    }

    /**
     * The listener an activity adds to its manager for the module; it becomes glideListener and
     * its holder glideHolder.
     */
    public static final class GlideActListener extends OnSimpleActListener {
        public GlideActListener(Object holder) {
            // Both fields change together under the class lock, so code reading them under the
            // same lock never sees a holder paired with an older listener.
            synchronized (MGlideModule.class) {
                glideHolder = holder;
                glideListener = this;
            }
        }
    }
}
