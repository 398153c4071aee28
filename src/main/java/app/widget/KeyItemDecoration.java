/*
 * Gives every key cell the same inset on all four sides, half of the spacing for the current
 * keyboard mode, so two neighbouring cells add up to one full spacing.
 */
package app.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

/**
 * Gaps around the keys of the search keyboard: narrow for the full keyboard (6 columns), wider
 * for T9 (3 columns). SearchFragment sets fullMode on every mode switch.
 */
public class KeyItemDecoration extends RecyclerView.ItemDecoration {
    public boolean fullMode;
    public int fullSpace;
    public int t9Space;

    public KeyItemDecoration(Context ctx) {
        fullSpace = ctx.getResources().getDimensionPixelSize(R.dimen.search_key_space_full);
        t9Space = ctx.getResources().getDimensionPixelSize(R.dimen.search_key_space_t9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This is read on every layout pass, so a change of fullMode shows at the next relayout. A
        // t9Space of 20 px gives 10 px on each side and 20 px between keys; an odd spacing loses a
        // pixel to integer division.
        int half = (fullMode ? fullSpace : t9Space) / 2;
        outRect.set(half, half, half, half);
    }
}
