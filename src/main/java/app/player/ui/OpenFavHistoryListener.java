/*
 * Each click replaces the current screen with a new FavHistoryFragment through MainFragment's
 * callback; with no callback, nothing happens.
 */
package app.player.ui;

import android.view.View;

public final class OpenFavHistoryListener implements View.OnClickListener {

    public final MainFragment fragment;

    public OpenFavHistoryListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (null != fragment.callback) {
            fragment.callback.changeFragment(new FavHistoryFragment());
        }
    }
}
