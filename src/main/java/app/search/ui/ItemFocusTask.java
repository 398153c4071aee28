/*
 * Looks the item up through owner's recyclerView when it runs. If that position is not yet laid
 * out, it posts a new task for the same position with attempt raised by one.
 */
package app.search.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.linklib.utils.Utils;

/**
 * Focuses the item at position once the list has laid it out; posted again once (attempt 1) when
 * the holder is still missing.
 */
public final class ItemFocusTask implements Runnable {
    public final ResultAdapter owner;
    public final int position;
    public final int attempt;

    public ItemFocusTask(ResultAdapter owner, int position, int attempt) {
        this.owner = owner;
        this.position = position;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        RecyclerView rv = owner.recyclerView;
        if (rv == null) {
            return;
        }
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        if (vh != null) {
            Utils.changeViewFocus(vh.itemView, true, true);
        } else if (attempt < 1) {
            rv.post(new ItemFocusTask(owner, position, attempt + 1));
        }
    }
}
