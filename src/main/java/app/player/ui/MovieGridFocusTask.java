/*
 * Posted by MovieListListener when LEFT leaves the grid's first column; on a later pass it opens
 * the right column's root and focuses the right list's selected entry.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class MovieGridFocusTask implements Runnable {

    public final FavHistoryFragment.MovieListListener listener;

    public MovieGridFocusTask(FavHistoryFragment.MovieListListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.kindRightRoot.setDescendantFocusability(ViewGroup
                .FOCUS_AFTER_DESCENDANTS);
        listener.fragment.kindRightAdapter.requestSelectedFocus();

    }
}
