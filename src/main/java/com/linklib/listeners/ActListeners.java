/*
 * Fans each report out to every listener in list. Each call posts a runnable to the main looper,
 * so listeners always run on the main thread and only after the call has returned, even when it
 * was made on the main thread.
 */
package com.linklib.listeners;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners added to a screen's account side: what this listener hears is told to each of them
 * on the main thread.
 */
public final class ActListeners extends OnSimpleActListener {
    /**
     * A copy-on-write list lets listeners be added or removed, even from inside a callback, while
     * a delivery loop iterates its own snapshot.
     */
    public final CopyOnWriteArrayList<OnSimpleActListener> list = new CopyOnWriteArrayList<>();

    @Override
    public void onAct(final boolean isOK, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when the report came in, so a
                // listener added in between also hears it.
                for (OnSimpleActListener l : list) {
                    l.onAct(isOK, msg);
                }
            }
        });
    }

    @Override
    public void onImg(final List<String> imgUrls) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnSimpleActListener l : list) {
                    l.onImg(imgUrls);
                }
            }
        });
    }

    @Override
    public void onPay(final boolean isPayOK, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnSimpleActListener l : list) {
                    l.onPay(isPayOK, msg);
                }
            }
        });
    }

    @Override
    public void onUpdate(final File file, final String desc) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnSimpleActListener l : list) {
                    l.onUpdate(file, desc);
                }
            }
        });
    }
}
