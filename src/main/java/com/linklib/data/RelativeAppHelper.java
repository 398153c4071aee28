/*
 * Keeps one lazily made shared instance that can be dropped and made again.
 */
package com.linklib.data;

/**
 * Shared helper of the apps related to this one; the home screen releases it on exit.
 */
public final class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static synchronized RelativeAppHelper Ins() {
        if (ins == null) {
            ins = new RelativeAppHelper();
        }
        return ins;
    }

    /** Drops the shared instance; the next Ins() makes a new one. */
    public void release() {
        synchronized (RelativeAppHelper.class) {
            // Clearing only when ins is still this instance keeps an old reference from dropping a
            // newer one made after an earlier release.
            if (ins == this) {
                ins = null;
            }
        }
    }
}
