/*
 * Resets the kind list to its top after new data arrives, repainting the selection through
 * markSelected before any focus moves.
 */
package app.search.ui;

/**
 * Runs after new kinds are shown: the first kind (whose sub-kinds were asked for) is the
 * selected one, and gets the focus while its pane is active.
 */
public final class LeftKindRefresh implements Runnable {
    public final LeftKindAdapter adapter;

    public LeftKindRefresh(LeftKindAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (null == adapter.recyclerView || adapter.count <= 0) {
            return;
        }
        adapter.selectedPosition = 0;
        adapter.markSelected();
        adapter.recyclerView.scrollToPosition(0);
        // focusSelected also turns autoSelect on, so the focus it gives the first kind reports a
        // selection to the listener.
        if (adapter.isPaneActive()) {
            adapter.focusSelected();
        }
    }
}
