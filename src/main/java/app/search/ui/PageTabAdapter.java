/*
 * Shows one text tab per title and keeps two positions: currentPage drives the selected look in
 * onBindViewHolder, and selectedPosition follows whichever tab last gained focus. The focus
 * listener set on each created item feeds focus changes back into currentPage, which rebinds every
 * tab and then calls pageListener with byUser true. setTitles and setCurrentPage both rebind the
 * whole list, so the selected mark is redrawn on every change.
 */
package app.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

import java.util.ArrayList;
import java.util.List;

import app.util.ViewUtils;

/**
 * The episode page tabs ("1-40", "41-80" ...) of the detail screen. currentPage is the page whose
 * episodes are listed (its tab is shown selected); selectedPosition the tab focus goes back to
 * (-1: the current page's). Focusing another tab makes it the current page and tells pageListener.
 */
public final class PageTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface PageListener {
        /** The current page is about to change (byUser false) or was changed by focusing its tab (true). */
        void onItemSelected(PageTabAdapter adapter, boolean byUser);
    }

    public final LayoutInflater inflater;
    public final RecyclerView recyclerView;
    /**
     * Never null, because setTitles swaps a null list for an empty one, so getItemCount can always
     * call size.
     */
    public List<String> titles = new ArrayList<String>();
    public int currentPage;
    /**
     * Starts at -1 and is overwritten with the focused tab's position by each item's focus
     * listener, or by setSelectedIndex.
     */
    public int selectedPosition = -1;
    public PageListener pageListener;
    /**
     * Attached to items only when they are created, so it must be set before the tabs are first
     * laid out to reach them.
     */
    public View.OnKeyListener keyListener;

    public PageTabAdapter(Context ctx, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(ctx);
        this.recyclerView = recyclerView;
        // stable ids keep the focused item focused when the list is bound again
        setHasStableIds(true);
    }

    public void setTitles(List<String> titles) {
        this.titles = titles == null ? new ArrayList<String>() : titles;
        notifyDataSetChanged();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int position) {
        selectedPosition = position;
    }

    /** Focuses the tab at position (the current page's when negative). */
    public void focusItemAt(int position) {
        // Example: focusItemAt(-1) with currentPage 2 focuses the third tab.
        int pos = position < 0 ? currentPage : position;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
        // Only laid-out tabs have a holder; for a tab scrolled out of view the call does nothing.
        if (holder != null) {
            ViewUtils.requestFocus(holder.itemView, true, true);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, which stays stable as long as the titles keep their
        // order.
        return position;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.detail_item, parent, false);
        item.setOnKeyListener(keyListener);
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The position is looked up at focus time rather than captured at creation,
                // because holders are reused for other positions.
                int pos = recyclerView.getChildAdapterPosition(v);
                // Losing focus, and views that no longer have an adapter position (-1), are
                // ignored.
                if (!hasFocus || pos < 0) {
                    return;
                }
                selectedPosition = pos;
                // Focusing the current page's tab raises no callback; another tab first becomes
                // currentPage, so the listener already sees the new page.
                if (pos != currentPage) {
                    setCurrentPage(pos);
                    if (pageListener != null) {
                        pageListener.onItemSelected(PageTabAdapter.this, true);
                    }
                }
            }
        });
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(titles.get(position));
        // Only the current page's tab is drawn selected, whichever tab holds the focus.
        holder.itemView.setSelected(position == currentPage);
    }
}
