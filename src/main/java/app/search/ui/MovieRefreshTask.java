/*
 * Holds only the adapter, whose recyclerView, itemCount and parentView are read when the task
 * runs; recyclerView is used without a null check, so it must be set by then.
 */
package app.search.ui;

import android.view.ViewGroup;

/**
 * Posted after a new results page is bound: the grid goes back to its top, and when the results
 * panel holds the focus (paging by keys or swipes from the results), the first result of the new
 * page takes it.
 */
public final class MovieRefreshTask implements Runnable {
    public final SearchMovieAdapter adapter;

    public MovieRefreshTask(SearchMovieAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.recyclerView.scrollToPosition(0);
        // An empty page gets no focus request, so row 0 is never asked for when it does not exist.
        if (adapter.itemCount > 0
                && adapter.parentView.getDescendantFocusability() != ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
            adapter.focusPosition(0);
        }
    }
}
