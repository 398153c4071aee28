/*
 * Attached to tipsText in MainFragment, so a click there opens the filter popup, which is built
 * once and then reused.
 */
package app.player.ui;

import android.view.View;

/**
 * Clicks on any attached view open the owner's filter popup.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final MainFragment owner;

    @Override
    public final void onClick(View view) {
        owner.showFilterPopup();
    }

    public FilterClickListener(MainFragment owner) {
        this.owner = owner;
    }
}
