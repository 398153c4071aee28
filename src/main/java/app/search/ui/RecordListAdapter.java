/*
 * Subclasses supply the rows and keep count up to date, since getItemCount returns it as it is;
 * they attach this adapter to their rows as the click and key listener. Both callbacks turn the
 * view into its adapter position and pass it to itemListener. They do nothing while either
 * itemListener or recyclerView is null.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.ItemEventListener;

/**
 * Base of the favourites / history screen's lists: count items, clicks and key downs of the rows
 * reported to itemListener with the row's position.
 */
public abstract class RecordListAdapter<H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H>
        implements View.OnClickListener, View.OnKeyListener {

    public RecyclerView recyclerView;
    public ItemEventListener itemListener;
    /**
     * Set by the subclass whenever its data changes; it is the item count the list reports.
     */
    public int count;
    /**
     * Read by StringListAdapter to find the row it focuses or marks.
     */
    public int selectPosition;

    protected RecordListAdapter(RecyclerView rv) {
        recyclerView = rv;
    }

    public void addRvItemListener(ItemEventListener l) {
        itemListener = l;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onClick(View v) {
        if (null != itemListener && null != recyclerView) {
            // getChildAdapterPosition gives -1 for a view without an adapter position, and that
            // value is passed on unchanged.
            itemListener.onItemClick(v, recyclerView.getChildAdapterPosition(v));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down only, unconsumed, so the default focus movement still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && null != itemListener && null != recyclerView) {
            itemListener.onItemKey(recyclerView.getChildAdapterPosition(v), keyCode);
        }
        return false;
    }
}
