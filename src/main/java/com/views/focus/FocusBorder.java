/*
 * Declares a border that follows focus: onFocus moves it to a view and setVisible shows or hides
 * it.
 */
package com.views.focus;

import android.view.View;

/**
 * A border drawn around the focused view of a list.
 */
public interface FocusBorder {
    void setVisible(boolean visible);

    /**
     * Moves the border around focusView.
     */
    void onFocus(View focusView);
}
