/*
 * On any focus change of the kind view, gained or lost, since hasFocus is not checked, this halts
 * VodManager loading, resolves MainFragment's current kind and reloads it. It then paints kindText
 * in the kind color and classicText white.
 */
package app.player.ui;

import android.view.View;

import com.android.vod.R;
import com.data.db.cls.DBMgr;

import app.data.VodManager;

public final class KindFocusListener implements View.OnFocusChangeListener {

    public final MainFragment fragment;

    public KindFocusListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        VodManager.getInstance().stopLoading();
        VodManager.getInstance().clearLoading();
        // The parent kind is looked up by the pid of currentSubKind (without one, currentKind stays).
        fragment.currentKind = null == fragment.currentSubKind ? fragment.currentKind : DBMgr.Ins().queryVodKind(fragment.currentSubKind.getPid());
        // Results go to MainFragment's handler, with code 3 and a one-space string.
        VodManager.getInstance().loadKind(fragment.currentKind, fragment
                        .getContext(),
                fragment.handler, 3, " ");
        fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.main_kind_text_color));
        fragment.classicText.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
    }
}
