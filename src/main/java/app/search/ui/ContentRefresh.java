/*
 * Resets the grid after a page swap, reading the adapter's count, focusEnabled and pane state so
 * that focus moves only when the grid may own it.
 */
package app.search.ui;

/**
 * Runs after a new page is shown: the grid is at its top, and while the grid holds the focus its
 * first movie gets it.
 */
public final class ContentRefresh implements Runnable {
    public final ContentAdapter adapter;

    public ContentRefresh(ContentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (null == adapter.recyclerView) {
            return;
        }
        adapter.recyclerView.scrollToPosition(0);
        // Skipped on an empty page, while focus is disabled, or while the parent pane blocks its
        // descendants.
        if (adapter.count > 0 && adapter.focusEnabled && adapter.isPaneActive()) {
            adapter.selectedPosition = 0;
            adapter.focusPosition(0);
        }
    }
}
