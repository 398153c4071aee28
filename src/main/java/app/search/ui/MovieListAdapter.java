/*
 * Binds VODMovie entries into a grid and drives a DrawableFocusBorder built on the grid's parent.
 * Whenever a movie gains focus, the border is shown and moved onto that view, and the listener
 * gets the position. Losing focus does nothing to the border; it is hidden only through
 * setAdapterFocusable(false). The item count comes from the inherited count, so count must stay
 * within movies.size().
 */
package app.search.ui;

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
import com.views.focus.DrawableFocusBorder;

import java.util.List;


/**
 * Movie grid of the favourites / history screen: poster and title per item; a focus border drawn
 * over the grid's parent follows the focused movie while the adapter is focusable.
 */
public final class MovieListAdapter extends RecordListAdapter<MovieListAdapter.MovieHolder>
        implements View.OnFocusChangeListener {

    /**
     * Told when the grid as a whole takes or loses the focus.
     */
    public interface AdapterFocusListener {
        void onAdapterFocusChanged(MovieListAdapter adapter, boolean focused);
    }

    public AdapterFocusListener adapterFocusListener;
    public DrawableFocusBorder focusBorder;
    public List<VODMovie> movies;
    public int spanCount;

    /**
     * The RecyclerView needs its GridLayoutManager and a ViewGroup parent (for the border).
     */
    public MovieListAdapter(RecyclerView rv) {
        super(rv);
        // Read once; the layout manager must be a GridLayoutManager or the cast throws.
        spanCount = ((GridLayoutManager) rv.getLayoutManager()).getSpanCount();
        DrawableFocusBorder.Builder builder = new DrawableFocusBorder.Builder();
        builder.borderResId = R.drawable.focus_2;
        // The border is attached to the grid's parent, so the grid must already sit in a ViewGroup
        // when the adapter is constructed.
        focusBorder = (DrawableFocusBorder) builder.build((ViewGroup) rv.getParent());
    }

    /**
     * Shows (true) or hides the focus border; a movie taking the focus shows it again.
     */
    public void setAdapterFocusable(boolean focusable) {
        // Changes only the border's visibility; focus stays where it is, and the next movie to
        // gain focus calls setVisible(true) again.
        focusBorder.setVisible(focusable);
    }

    /**
     * Focuses the movie at position, scrolling to it first when it is not laid out.
     */
    public void focusPosition(final int position) {
        if (null == recyclerView || position < 0 || position >= count) {
            return;
        }
        // A movie already laid out is focused at once, with no scroll and no post.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (null != holder) {
            holder.itemView.requestFocus();
            return;
        }
        recyclerView.scrollToPosition(position);
        // Posted so the lookup runs after the scroll's layout; if the holder is still missing
        // then, the request is dropped.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder h = null == recyclerView ? null
                        : recyclerView.findViewHolderForAdapterPosition(position);
                if (null != h) {
                    h.itemView.requestFocus();
                }
            }
        });
    }

    @Override
    public MovieHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_history_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MovieHolder holder, int position) {
        VODMovie movie = movies.get(position);
        // Glide drops the earlier load for a recycled ImageView, and centerCrop fills the poster
        // bounds.
        Glide.with(holder.itemView.getContext())
                .load(movie.getImg())
                .placeholder(R.drawable.linkvod)
                .centerCrop()
                .into(holder.imgView);
        holder.titleView.setText(movie.getTitle());
        // Reset here because a recycled view may still carry the state from its previous movie;
        // onFocusChange sets it again.
        holder.titleView.setSelected(false);
        // One adapter instance handles every item; click and key handling come from
        // RecordListAdapter.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
        holder.itemView.setOnFocusChangeListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null == recyclerView) {
            return;
        }
        // The title scrolls while its movie is focused.
        ((MovieHolder) recyclerView.getChildViewHolder(v)).titleView.setSelected(hasFocus);
        if (hasFocus) {
            focusBorder.setVisible(true);
            // The border is made visible before it moves, so a hidden border reappears on the
            // newly focused movie.
            focusBorder.onFocus(v);
            if (null != itemListener) {
                // Called only when a movie gains focus, with the adapter position of the focused
                // view.
                itemListener.onItemSelected(recyclerView.getChildAdapterPosition(v));
            }
        }
    }

    public static final class MovieHolder extends RecyclerView.ViewHolder {
        public ImageView imgView;
        public TextView titleView;

        public MovieHolder(View v) {
            super(v);
            imgView = v.findViewById(R.id.fav_history_movie_img_v);
            titleView = v.findViewById(R.id.fav_history_movie_text_v);
        }
    }
}
