package widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

/**
 * Even spacing around the cells of a grid (R.dimen.speech_grid_space, half on each side).
 */
public final class GridItemDecoration extends RecyclerView.ItemDecoration {
    public final int half;

    public GridItemDecoration(Context ctx) {
        half = ctx.getResources().getDimensionPixelSize(R.dimen.speech_grid_space) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
