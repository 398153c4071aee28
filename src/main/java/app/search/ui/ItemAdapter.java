/*
 * Each item view uses this adapter itself as its click, key and focus listener, and every event
 * becomes an adapter position through the RecyclerView before it reaches itemListener. The item
 * count is whatever the subclass stores in count, not the size of any list, so subclasses must
 * keep count and their data in step. Selection is only visual here: selectedPosition drives
 * setSelected on bind and in markSelected. Choosing what is selected is left to the listener and
 * the subclasses.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

import app.listener.ItemEventListener;

/**
 * Base of the VOD screen's list adapters: count items of one layout, the one at selectedPosition
 * shown selected. Clicks and key downs of the items go to itemListener with the item's position;
 * an item taking the focus is selected (onItemSelected) when selectsOnFocus().
 */
public abstract class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.Holder>
        implements View.OnClickListener, View.OnKeyListener, View.OnFocusChangeListener {
    public RecyclerView recyclerView;
    public ItemEventListener itemListener;
    public int count;
    /**
     * ItemAdapter only reads this; subclasses, refresh tasks or the listener set it and then call
     * markSelected.
     */
    public int selectedPosition;
    private final int layoutId;

    protected ItemAdapter(RecyclerView recyclerView, int layoutId) {
        this.recyclerView = recyclerView;
        this.layoutId = layoutId;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    /** Shows item position in holder. */
    protected abstract void bind(Holder holder, int position);

    protected boolean selectsOnFocus() {
        return true;
    }

    /** Scrolls to item position and gives it the focus once it is laid out. */
    public void focusPosition(final int position) {
        // Out-of-range positions are ignored, including the -1 left by clearSelection.
        if (null == recyclerView || position < 0 || position >= count) {
            return;
        }
        recyclerView.scrollToPosition(position);
        // After scrollToPosition the holder may not exist until the next layout pass, so the
        // lookup is posted; if it is still missing then, the request is dropped.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Checked again because the public field is read only later, when the posted task
                // runs.
                RecyclerView.ViewHolder holder = null == recyclerView ? null
                        : recyclerView.findViewHolderForAdapterPosition(position);
                if (null != holder) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    /** True while the list's pane (its parent) lets its items take the focus. */
    public boolean isPaneActive() {
        // The parent is cast to ViewGroup, so the list must sit in one; FOCUS_BEFORE_DESCENDANTS
        // and FOCUS_BLOCK_DESCENDANTS both read as inactive.
        return null != recyclerView && ((ViewGroup) recyclerView.getParent()).getDescendantFocusability()
                == ViewGroup.FOCUS_AFTER_DESCENDANTS;
    }

    /** The shown items' selected state follows selectedPosition. */
    public void markSelected() {
        for (int i = 0; null != recyclerView && i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Compares adapter positions rather than child indexes, so the right view is marked
            // after scrolling.
            child.setSelected(recyclerView.getChildAdapterPosition(child) == selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // One listener instance serves every item; positionOf works out which item fired.
        v.setOnClickListener(this);
        v.setOnKeyListener(this);
        v.setOnFocusChangeListener(this);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Set before bind so a recycled view never keeps its previous selected state.
        holder.itemView.setSelected(position == selectedPosition);
        bind(holder, position);
    }

    private int positionOf(View v) {
        // With no listener every event counts as having no position, so the handlers below never
        // call a null itemListener.
        return null == recyclerView || null == itemListener ? RecyclerView.NO_POSITION
                : recyclerView.getChildAdapterPosition(v);
    }

    @Override
    public void onClick(View v) {
        int position = positionOf(v);
        if (position != RecyclerView.NO_POSITION) {
            itemListener.onItemClick(v, position);
            // Runs after the listener, so a selectedPosition the listener just changed shows at
            // once.
            markSelected();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int position = positionOf(v);
        if (event.getAction() == KeyEvent.ACTION_DOWN && position != RecyclerView.NO_POSITION) {
            itemListener.onItemKey(position, keyCode);
        }
        // Returning false lets default key handling, such as focus movement, still run.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = positionOf(v);
        // Only gaining focus counts; losing focus reports nothing.
        if (hasFocus && position != RecyclerView.NO_POSITION && selectsOnFocus()) {
            itemListener.onItemSelected(position);
            markSelected();
        }
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView img;

        public Holder(View v) {
            super(v);
            img = v.findViewById(R.id.main_content_img_v);
            // Layouts whose root is a TextView use the root; otherwise the child id is looked up,
            // and img is null in layouts without that ImageView.
            text = v instanceof TextView ? (TextView) v : (TextView) v.findViewById(R.id.main_content_text_v);
        }
    }
}
