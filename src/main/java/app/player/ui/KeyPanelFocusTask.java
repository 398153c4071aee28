/*
 * Posted when DPAD_UP leaves the keyboard's top row: it reopens the key root layout to descendant
 * focus, then calls ViewUtils.changeFocus on it with both flags true, so the tab rows can take
 * focus.
 */
package app.player.ui;

import android.view.ViewGroup;

import app.util.ViewUtils;

public final class KeyPanelFocusTask implements Runnable {
    public final SearchFragment.KeyItemListener listener;

    public KeyPanelFocusTask(SearchFragment.KeyItemListener i) {
        listener = i;
    }

    @Override
    public final void run() {
        listener.fragment.keyRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.changeFocus(listener.fragment.keyRootLayout, true, true);
    }
}
