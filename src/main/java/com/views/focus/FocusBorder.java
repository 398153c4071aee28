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

    /**
     * How the border follows the focus; one shared default.
     */
    final class Options {
        private static final Options DEFAULT = new Options();

        public static Options get() {
            return DEFAULT;
        }
    }
}
