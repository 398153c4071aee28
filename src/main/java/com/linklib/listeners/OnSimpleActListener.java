/*
 * Gives the account layer one base class with a no-op method per report, so a listener overrides
 * only what it uses; ActListeners and MGlideModule's GlideActListener extend it.
 */
package com.linklib.listeners;

import java.io.File;
import java.util.List;

/**
 * Receives what the account layer reports, on the main thread. Each method does nothing here; a
 * screen overrides the ones it needs.
 */
public class OnSimpleActListener {

    /** Login result: isOK, or the message why not. */
    public void onAct(boolean isOK, String msg) {
    }

    /** Start images: the first for the start screen, the next for the home tiles. */
    public void onImg(List<String> imgUrls) {
    }

    public void onInfo(String province, long mid) {
    }

    /** Pay result: paid, or the message why not. */
    public void onPay(boolean isPayOK, String msg) {
    }

    /** A newer APK has been downloaded to file; desc tells what it brings. */
    public void onUpdate(File file, String desc) {
    }
}
