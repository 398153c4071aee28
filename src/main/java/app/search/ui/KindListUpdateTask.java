/*
 * Runs after a layout pass so the holder at selectPosition exists, then moves focus to it through
 * KindHolder.showFocus.
 */
package app.search.ui;

/**
 * Posted after the kinds are set: the selected row takes the focus once it is laid out (a list
 * whose root blocks its descendants keeps no focus).
 */
public final class KindListUpdateTask implements Runnable {
    public final KindListAdapter adapter;

    public KindListUpdateTask(KindListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (null == adapter.recyclerView) {
            return;
        }
        KindListAdapter.KindHolder holder = (KindListAdapter.KindHolder)
                adapter.recyclerView.findViewHolderForAdapterPosition(adapter.selectPosition);
        // A selected row that is off screen, or a selectPosition of -1, finds no holder, and focus
        // does not move.
        if (null != holder) {
            holder.showFocus(true);
        }
    }
}
