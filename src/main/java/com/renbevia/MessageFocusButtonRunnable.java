/*
 * Same steps as FocusButtonRunnable: makes the button focusable in both modes and focuses it. The
 * pay-failure dialog posts it.
 */
package com.renbevia;

import android.widget.Button;

public final class MessageFocusButtonRunnable implements Runnable {
    private final Button button;

    public MessageFocusButtonRunnable(Button button) {
        this.button = button;
    }

    @Override
    public void run() {
        this.button.setFocusable(true);
        this.button.setFocusableInTouchMode(true);
        this.button.requestFocus();
    }
}
