/*
 * Posted when DPAD_RIGHT leaves the keyboard's right edge: it reopens the results frame to
 * descendant focus and focuses the first result.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class ResultFocusTask implements Runnable {
    public final SearchFragment.KeyItemListener listener;

    public ResultFocusTask(SearchFragment.KeyItemListener i) {
        listener = i;
    }

    @Override
    public final void run() {
        listener.fragment.movieRootFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.movieAdapter.focusPosition(0);
    }
}
