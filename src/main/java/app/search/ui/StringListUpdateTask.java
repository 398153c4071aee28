/*
 * Checks hasFocus when the task runs, so a list that lost the focus before then is left alone;
 * requestSelectedFocus also marks the row selected.
 */
package app.search.ui;

/**
 * Posted after the rows are set: the selected row takes the focus again when its list holds it.
 */
public final class StringListUpdateTask implements Runnable {
    public final StringListAdapter adapter;

    public StringListUpdateTask(StringListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        if (null != adapter.recyclerView && adapter.recyclerView.hasFocus()) {
            adapter.requestSelectedFocus();
        }
    }
}
