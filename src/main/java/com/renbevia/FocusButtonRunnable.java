/*
 * Makes the given button focusable, in touch mode too, then gives it focus; showLoginMessage posts
 * it so it runs after the dialog shows.
 */
package com.renbevia;

import android.widget.Button;

public final class FocusButtonRunnable implements Runnable {
    private final Button button;

    public FocusButtonRunnable(Button button) {
        this.button = button;
    }

    @Override
    public void run() {
        this.button.setFocusable(true);
        this.button.setFocusableInTouchMode(true);
        this.button.requestFocus();
    }
}
