/*
 * Adds no behaviour of its own: a ContentItemDecoration built from a Context, giving a grid its
 * item spacing.
 */
package widgets;

import android.content.Context;

import app.widget.ContentItemDecoration;

/**
 * The speech results' grid: the same spacing as the other movie grids.
 */
public final class GridItemDecoration extends ContentItemDecoration {

    public GridItemDecoration(Context ctx) {
        super(ctx);
    }
}
