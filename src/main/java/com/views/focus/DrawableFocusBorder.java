/*
 * Draws the focus border as a drawable in the parent's overlay, sized from the focused view's
 * rectangle plus the drawable's padding, and builds it from a resource through Builder.
 */
package com.views.focus;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * A focus border made of a drawable in the parent's overlay; the drawable's padding is the room it
 * takes around the focused view.
 */
public class DrawableFocusBorder extends AbsFocusBorder {
    public final Drawable border;
    private final Rect padding = new Rect();

    public DrawableFocusBorder(ViewGroup parent, Drawable border) {
        super(parent);
        this.border = border;
        // The padding is read once here, so later changes to the drawable's padding do not move
        // the border.
        border.getPadding(padding);
        // Empty bounds keep the border invisible until the first onFocus.
        border.setBounds(0, 0, 0, 0);
        parent.getOverlay().add(border);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            parent.getOverlay().add(border);
        } else {
            parent.getOverlay().remove(border);
        }
    }

    @Override
    protected void moveTo(Rect rect) {
        // With padding 10 on each side, a view at (100, 100, 300, 200) gets a border at (90, 90,
        // 310, 210).
        border.setBounds(rect.left - padding.left, rect.top - padding.top,
                rect.right + padding.right, rect.bottom + padding.bottom);
        parent.invalidate();
    }

    public static class Builder {
        public int borderResId;

        public FocusBorder build(ViewGroup parent) {
            // mutate gives this border its own drawable state, so changes to it do not reach other
            // drawables loaded from the same resource.
            return new DrawableFocusBorder(parent, parent.getContext().getDrawable(borderResId).mutate());
        }
    }
}
