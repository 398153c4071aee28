/*
 * Holds only the adapter, so every run reads its recyclerView, count and selectPosition as they
 * are when the task runs, not as they were when it was posted.
 */
package app.search.ui;

import android.view.ViewGroup;

/**
 * Posted after a new page is set: while the grid may hold the focus, the selected movie (or the
 * last one when the page is shorter) takes it, so the focus stays in the grid.
 */
public final class MovieListUpdateTask implements Runnable {
    public final MovieListAdapter adapter;

    public MovieListUpdateTask(MovieListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Without a view or with no rows there is nothing to focus.
        if (null == adapter.recyclerView || adapter.count <= 0) {
            return;
        }
        ViewGroup root = (ViewGroup) adapter.recyclerView.getParent();
        if (root.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            // The saved position is clamped to the last row: selectPosition 7 with count 5 focuses
            // row 4.
            adapter.focusPosition(Math.min(adapter.selectPosition, adapter.count - 1));
        }
    }
}
