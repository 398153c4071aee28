/*
 * Builds a focusable, wrap-sized popup whose whole content is one text view inflated from
 * detail_popup; the caller shows popupWindow at anchorView and moves focus to contentView, as
 * PopupRunnable does.
 */
package i2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vod.R;

/**
 * A focusable popup window with one text (BACK closes it) shown over the anchor view's window.
 */
public final class PopupHolder {
    public final PopupWindow popupWindow;
    public final View anchorView;
    public final TextView contentView;

    public PopupHolder(Context ctx, View anchor, String text) {
        anchorView = anchor;
        contentView = (TextView) LayoutInflater.from(ctx).inflate(R.layout.detail_popup, null);
        contentView.setText(text);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here fully transparent, lets a PopupWindow handle BACK and
        // outside touches on older Android versions without changing how the layout looks.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
