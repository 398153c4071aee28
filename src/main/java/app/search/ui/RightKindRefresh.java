package app.search.ui;

/**
 * Runs after new sub-kinds are shown: the first one (whose page was asked for) is the
 * selected one, and gets the focus while its pane is active.
 */
public final class RightKindRefresh implements Runnable {
    public final RightKindAdapter adapter;

    public RightKindRefresh(RightKindAdapter adapter) {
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
        if (adapter.isPaneActive()) {
            adapter.focusSelected();
        }
    }
}
