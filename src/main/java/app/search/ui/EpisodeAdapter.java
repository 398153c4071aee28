/*
 * Pages a flat episode list: the page tabs' currentPage decides which slice of at most PAGE_SIZE
 * entries is shown. Ids, labels, the played marker and click results all use absolute episode
 * indices. The adapter does not listen to the tabs, so after currentPage changes the owner must
 * call refresh() to rebind the slice. A focus change records the position within the page in
 * selectedIndex, which focusItem can later use to restore focus.
 */
package app.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.datas.VODMovieUrl;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemEventListener;
import app.util.ViewUtils;

/**
 * The episodes of the current page (PAGE_SIZE a page) of the detail screen, numbered from 1.
 * selectedIndex is the item (in the page) focus goes back to; the episode at playIndex (absolute)
 * is shown selected. A click hands the absolute episode index to itemListener.
 */
public final class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Also the divisor that maps absolute indices to pages: episode 85 is item 5 of page 2.
     */
    public static final int PAGE_SIZE = 40;

    public final LayoutInflater inflater;
    public final RecyclerView recyclerView;
    public final PageTabAdapter pageTabAdapter;
    public List<VODMovieUrl> urls = new ArrayList<VODMovieUrl>();
    public int selectedIndex;
    /**
     * -1 matches no index, so no episode shows as selected until setPlayIndex is called.
     */
    public int playIndex = -1;
    public ItemEventListener itemListener;
    public View.OnKeyListener keyListener;

    public EpisodeAdapter(Context ctx, RecyclerView recyclerView, PageTabAdapter pageTabAdapter) {
        inflater = LayoutInflater.from(ctx);
        this.recyclerView = recyclerView;
        this.pageTabAdapter = pageTabAdapter;
        // stable ids keep the focused item focused when the list is bound again
        setHasStableIds(true);
    }

    public void setUrls(List<VODMovieUrl> urls) {
        // A null list becomes an empty one, so getItemCount can always call size().
        this.urls = urls == null ? new ArrayList<VODMovieUrl>() : urls;
        refresh();
    }

    /** Lists the episodes of the page tabs' current page again. */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setPlayIndex(int index) {
        playIndex = index;
        refresh();
    }

    public void focusItem(int index) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            ViewUtils.requestFocus(holder.itemView, true, true);
        }
    }

    @Override
    public long getItemId(int position) {
        // The absolute index serves as the id, so each episode keeps one id across page switches
        // and rebinds.
        return pageTabAdapter.currentPage * PAGE_SIZE + position;
    }

    @Override
    public int getItemCount() {
        // Counts the items left from the page start, capped at one page and floored at zero: 85
        // urls on page 2 give min(40, 85-80)=5, and a page past the end gives 0.
        return Math.max(0, Math.min(PAGE_SIZE, urls.size() - pageTabAdapter.currentPage * PAGE_SIZE));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.detail_item, parent, false);
        // keyListener is read only when a view is created, so it has to be set before the list
        // first lays out its items.
        item.setOnKeyListener(keyListener);
        item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // getChildAdapterPosition returns NO_POSITION when the view has no adapter
                // position, hence the pos >= 0 guard.
                int pos = recyclerView.getChildAdapterPosition(v);
                if (hasFocus && pos >= 0) {
                    selectedIndex = pos;
                }
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = recyclerView.getChildAdapterPosition(v);
                if (pos >= 0 && itemListener != null) {
                    // The reported index is absolute: item 3 on page 1 is reported as 43.
                    itemListener.onItemClick(v, pageTabAdapter.currentPage * PAGE_SIZE + pos);
                }
            }
        });
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int index = pageTabAdapter.currentPage * PAGE_SIZE + position;
        ((TextView) holder.itemView).setText(String.valueOf(index + 1));
        holder.itemView.setSelected(index == playIndex);
    }
}
