/*
 * Binds a list of VODMovie entries into the grid through the shared ItemAdapter handling, so
 * clicks, keys and focus reach itemListener by position. Focusability is one flag applied in two
 * places: to the items already on screen and to each item as it is bound. This keeps a page change
 * from leaving items with an old focus state. Item count comes from the inherited count, so count
 * must stay within movies.size().
 */
package app.search.ui;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.datas.VODMovie;

import java.util.List;

/**
 * A page of movies in the VOD screen's grid (poster and title). Its items take the focus only
 * while focus is enabled; the focused item is the selected one.
 */
public class ContentAdapter extends ItemAdapter {
    public List<VODMovie> movies;
    /**
     * Columns per grid row, read once in the constructor; a later change to the layout manager's
     * span count is not picked up here.
     */
    public int spanCount;
    public boolean focusEnabled;

    /** The RecyclerView has its GridLayoutManager already. */
    public ContentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.main_content_item);
        // The layout manager must be a GridLayoutManager or the cast throws; a missing one fails
        // on getSpanCount.
        spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
    }

    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
        // Only attached children are updated here; views bound later get the flag in bind.
        for (int i = 0; null != recyclerView && i < recyclerView.getChildCount(); i++) {
            recyclerView.getChildAt(i).setFocusable(enabled);
        }
    }

    public void clearSelection() {
        selectedPosition = -1;
        markSelected();
    }

    /** Focus is enabled again and goes to item position. */
    @Override
    public void focusPosition(int position) {
        // Enabled first so the target item can accept requestFocus when the posted lookup in the
        // base class runs.
        setFocusEnabled(true);
        super.focusPosition(position);
    }

    @Override
    protected void bind(Holder holder, int position) {
        VODMovie movie = movies.get(position);
        // Recycled views get the current flag here, because setFocusEnabled touched only the views
        // attached at that time.
        holder.itemView.setFocusable(focusEnabled);
        holder.text.setText(movie.getTitle());
        // The poster loads asynchronously into the recycled ImageView, and Glide drops the earlier
        // request for that view; DATA caches only the original downloaded bytes.
        Glide.with(holder.img.getContext())
                .load(movie.getImg())
                .placeholder(R.drawable.linkvod)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(holder.img);
    }
}
