/*
 * On click, stops and clears any VodManager loading, then reloads MainFragment's current sub-kind
 * through its handler, with code 3 and a one-space string.
 */
package app.player.ui;

import android.view.View;

import app.data.VodManager;

public final class RefreshClickListener implements View.OnClickListener{

    public final MainFragment fragment;

    public RefreshClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        VodManager.getInstance().stopLoading();
        VodManager.getInstance().clearLoading();
        VodManager.getInstance().loadKind(fragment.currentSubKind, fragment
                        .getContext(),
                fragment.handler, 3, " ");
    }
}
