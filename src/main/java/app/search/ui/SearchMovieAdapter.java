/*
 * Shows movie search results in a grid, loads each image with Glide and puts the title beneath it,
 * and passes item clicks, key-down events and focus gains, with the item's adapter position, to
 * registered ItemEventListeners. A drawable border built on the RecyclerView's parent marks the
 * focused poster, and the focused item's title is put in the selected state. focusPosition moves
 * focus from code and scrolls first when the item has no holder yet. The caller supplies movies
 * and itemCount; setFocused shows or hides the border.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.bumptech.glide.Glide;
import com.datas.VODMovie;
import com.linklib.utils.MLog;
import com.views.focus.DrawableFocusBorder;

import java.util.ArrayList;
import java.util.List;

import app.listener.ItemEventListener;
import app.util.ViewUtils;
import utils.AppMain;

/**
 * ==============================================================================
 * Description: 搜索vod视频适配器
 * ==============================================================================
 */
public final class SearchMovieAdapter extends RecyclerView.Adapter<SearchMovieAdapter.MovieViewHolder> {

    public static final class ClickListener implements View.OnClickListener {
        public SearchMovieAdapter adapter;
        public ClickListener(SearchMovieAdapter adapter) { this.adapter = adapter; }
        @Override
        public final void onClick(View v) {
            if (adapter == null) return;
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                int count = adapter.listenerCount;
                // An exception from a listener ends the loop silently and skips the listeners
                // after it.
                for (int i = 0; i < count; i++)
                    adapter.listeners.get(i).onItemClick(v, position);
            } catch (Exception ignored) { }
        }
    } public ClickListener clickListener;

    public static final class KeyListener implements View.OnKeyListener {
        public SearchMovieAdapter adapter;
        public KeyListener(SearchMovieAdapter adapter) { this.adapter = adapter; }
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Down events only, so a press is reported once; returning false lets the view carry
            // on with normal key handling.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;
            if (adapter == null) return false;
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                int count = adapter.listenerCount;
                for (int i = 0; i < count; i++)
                    adapter.listeners.get(i).onItemKey(position, keyCode);
            } catch (Exception ignored) { }
            return false;
        }
    } public KeyListener keyListener;
    
    public static final class FocusListener implements View.OnFocusChangeListener {
        public SearchMovieAdapter adapter;
        public FocusListener(SearchMovieAdapter adapter) { this.adapter = adapter; }
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (adapter == null) return;
            // Both gaining and losing focus update the holder: a loss clears the title selection,
            // while a gain also moves the border onto the poster and is the only case reported to
            // listeners.
            try {
                final int position = adapter.recyclerView.getChildAdapterPosition(v);
                MovieViewHolder holder = (MovieViewHolder)
                        adapter.recyclerView.findViewHolderForAdapterPosition(position);
                // focusedHolder follows the last view whose focus changed, whether it gained or
                // lost focus.
                adapter.focusedHolder = holder;
                if (adapter.focusedHolder != null)
                    adapter.focusedHolder.setFocusState(adapter, hasFocus);
                if (hasFocus) {
                    int count = adapter.listenerCount;
                    for (int i = 0; i < count; i++)
                        adapter.listeners.get(i).onItemFocused(position);
                }
            } catch (Exception ignored) { }
        }
    } public FocusListener focusListener;

    public RecyclerView recyclerView;
    public ViewGroup parentView;
    public LayoutInflater inflater;
    public int itemCount;
    public int spanCount;
    public DrawableFocusBorder focusBorder;
    public ArrayList<ItemEventListener> listeners;
    public int listenerCount;
    public int focusedPosition;
    public MovieViewHolder focusedHolder;
    public List<VODMovie> movies;

    /**
     * The RecyclerView must already have a parent ViewGroup and a GridLayoutManager, or the casts
     * below fail; spanCount is read only once, here.
     */
    public SearchMovieAdapter(RecyclerView rv) {
        recyclerView = rv;
        parentView   = (ViewGroup) rv.getParent();
        spanCount    = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
        inflater     = LayoutInflater.from(AppMain.ctx());

        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }

        // One listener instance of each kind is shared by every item view.
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        listeners = new ArrayList<>();

        DrawableFocusBorder.Builder builder = new DrawableFocusBorder.Builder();
        builder.borderResId = R.drawable.focus_2;
        focusBorder = (DrawableFocusBorder) builder.build(parentView);
        // -1 means no position has been focused through focusPosition yet.
        focusedPosition = -1;
    }

    /**
     * A listener already present, by equals, is not added again, so each is called once per event
     * and listenerCount stays equal to the list size.
     */
    public void addRvItemListener(ItemEventListener l) {
        if (l != null) {
            if (listeners == null) return;
            if (listeners.indexOf(l) < 0) {
                listeners.add(l);
                ++listenerCount;
            }
        }
    }

    public void removeRvItemListener(ItemEventListener l) {
        if (l != null) {
            if (listeners == null) return;
            if (listeners.indexOf(l) >= 0) {
                listeners.remove(l);
                --listenerCount;
            }
        }
    }

    /**
     * Only toggles the border drawable; the title selection state is left as it is.
     */
    public void setFocused(boolean visible) {
        MLog.d("SearchMovieAdapter", "setFocusBorderVisibility " + visible);
        focusBorder.setVisible(visible);
    }

    public void focusPosition(final int position) {
        // Out-of-range positions are ignored; with 12 items, the valid positions are 0 to 11.
        if (position < 0 || position >= itemCount) return;
        focusedHolder = (MovieViewHolder)
                recyclerView.findViewHolderForAdapterPosition(position);
        if (focusedHolder == null) {
            // The item is not laid out yet: scroll to it and focus it afterwards
            recyclerView.scrollToPosition(position);
            // Runs after the scroll's layout pass; if the holder is still missing, nothing is
            // focused and focusedPosition keeps its old value.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    focusedHolder = (MovieViewHolder)
                            recyclerView.findViewHolderForAdapterPosition(position);
                    if (focusedHolder != null) {
                        focusedPosition = position;
                        ViewUtils.requestFocus(focusedHolder.itemView, true, true);
                        focusedHolder.setFocusState(SearchMovieAdapter.this, true);
                    }
                }
            });
        } else {
            focusedPosition = position;
            ViewUtils.requestFocus(focusedHolder.itemView, true, true);
            focusedHolder.setFocusState(SearchMovieAdapter.this, true);
        }
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieViewHolder(
                inflater.inflate(R.layout.search_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // movies must hold at least itemCount entries, since positions run up to getItemCount().
        VODMovie movie = movies.get(position);
        // The placeholder shows until the image loads, and centerCrop fills the thumbnail's
        // bounds.
        Glide.with(holder.itemView.getContext())
                .load(movie.getImg())
                .centerCrop()
                .placeholder(R.drawable.linkvod)
                .into(holder.thumbnail);
        holder.title.setText(movie.getTitle());
        // Holders are recycled, so a title selection left over from a previous item is cleared;
        // passing null works because the adapter is used only when focused is true.
        holder.setFocusState(null, false);

        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(clickListener);
            holder.itemView.setOnFocusChangeListener(focusListener);
            holder.itemView.setOnKeyListener(keyListener);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static final class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public MovieViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.search_movie_img_v);
            title     = v.findViewById(R.id.search_movie_text_v);
        }
        /**
         * Gaining focus moves the adapter's shared border onto this thumbnail and needs a non-null
         * adapter; losing focus only deselects the title.
         */
        public void setFocusState(SearchMovieAdapter adapter, boolean focused) {
            if (focused) {
                adapter.focusBorder.onFocus(thumbnail);
            }
            title.setSelected(focused);
        }
    }
}
