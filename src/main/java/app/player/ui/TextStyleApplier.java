/*
 * Applies subtitle colour, size and position from the settings dialog to the host's subtitle view.
 */
package app.player.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import c2.SettingsDialog;

public final class TextStyleApplier implements SettingsDialog.SettingsListener {
    public final DetailFragment host;

    public final void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        host.subtitleView.setTextColor(Color.parseColor(color));
    }

    public final void setTextSize(int size) {
        host.subtitleView.setTextSize(size);
    }

    // 1 = top, 2 = center, 3 = bottom
    public final void setTextGravity(int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) host.subtitleView.getLayoutParams();
        // A value of 0 reaches throw null, which throws a NullPointerException.
        if (gravity == 0) {
            throw null;
        } else {
            // Values above 3 give no match, so the gravity stays as it was.
            int index = gravity - 1;
            if (index != 0) {
                if (index != 1) {
                    if (index == 2) host.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                } else {
                    host.subtitleView.setGravity(Gravity.CENTER);
                }
            } else {
                host.subtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            }
        }
        // The same layout params object is set back on the view after the gravity change.
        host.subtitleView.setLayoutParams(layoutParams);
    }

    public TextStyleApplier(DetailFragment host) {
        this.host = host;
    }
}
