/*
 * Reads one pixel size from resources when constructed and adds it on all four sides of every
 * item, so neighbouring items end up twice that far apart while the outer edges get it once.
 */
package app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

/**
 * The same space around each movie of a grid (VOD, search, favourites and speech results).
 */
public class ContentItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public ContentItemDecoration(Context context) {
        space = context.getResources().getDimensionPixelSize(R.dimen.vod_content_item_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
