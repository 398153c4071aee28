/*
 * Turns a focus change into a rectangle in the parent's coordinates and leaves drawing to
 * subclasses through moveTo.
 */
package com.views.focus;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * A focus border drawn over a parent ViewGroup: onFocus works out the focused view's bounds in the
 * parent's coordinates and hands them to moveTo.
 */
public abstract class AbsFocusBorder implements FocusBorder {
    public final ViewGroup parent;
    public final Rect bounds = new Rect();

    protected AbsFocusBorder(ViewGroup parent) {
        this.parent = parent;
    }

    @Override
    public void onFocus(View focusView) {
        // getDrawingRect gives the view's own visible rectangle, and the offset call then adds
        // each ancestor's position and scroll; it throws if focusView is not inside parent.
        focusView.getDrawingRect(bounds);
        parent.offsetDescendantRectToMyCoords(focusView, bounds);
        // bounds is reused on each focus change, so moveTo must copy the values rather than keep
        // the Rect.
        moveTo(bounds);
    }

    protected abstract void moveTo(Rect rect);
}
