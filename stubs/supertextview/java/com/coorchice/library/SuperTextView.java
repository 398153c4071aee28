/*
 * Draws the drawable after the text, centred, at its intrinsic size capped to the view's, or at
 * the view's full size where it has none.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for com.coorchice.library.SuperTextView (not served by the registry): a TextView that
 * can draw one drawable centred over its content. Only the members the app calls: setDrawable(resId)
 * sets the drawable, setShowState(show) shows or hides it.
 */
public class SuperTextView extends TextView {
    private Drawable drawable;
    private boolean showDrawable;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawable(int resId) {
        drawable = getContext().getDrawable(resId);
        invalidate();
    }

    public void setShowState(boolean show) {
        showDrawable = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDrawable && drawable != null) {
            int w = drawable.getIntrinsicWidth() > 0 ? Math.min(drawable.getIntrinsicWidth(), getWidth()) : getWidth();
            int h = drawable.getIntrinsicHeight() > 0 ? Math.min(drawable.getIntrinsicHeight(), getHeight()) : getHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
        }
    }
}
