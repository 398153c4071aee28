/*
 * Runs whenever classicText gains or loses focus: pending loads are stopped and cleared, content
 * for currentSubKind is requested with result code 3, and classicText takes the kind colour while
 * kindText turns white.
 */
package app.player.ui;

import android.view.View;

import com.android.vod.R;

import app.data.VodManager;

/**
 * Reloads currentSubKind on any focus change. The colours are swapped relative to
 * KindFocusListener.
 */
public final class ClassicFocusListener implements View.OnFocusChangeListener {

    public final MainFragment fragment;

    public ClassicFocusListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        VodManager.getInstance().stopLoading();
        VodManager.getInstance().clearLoading();
        // The handler's message 3 then fills the content grid with this kind's page.
        VodManager.getInstance().loadKind(fragment.currentSubKind, fragment
                        .getContext(),
                fragment.handler, 3, " ");
        fragment.classicText.setTextColor(fragment.getResources().getColor(R.color.main_kind_text_color));
        fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
    }
}
