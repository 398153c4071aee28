/*
 * Posted from the results grid when DPAD_LEFT leaves its first column: it reopens the keyboard
 * frame to descendant focus and focuses the first key.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class InputFocusTask implements Runnable {
    public final SearchFragment.MovieClickListener listener;

    public InputFocusTask(SearchFragment.MovieClickListener l) {
        listener = l;
    }

    @Override
    public final void run() {
        listener.fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.keyAdapter.focusKeyAt(0);
    }
}
