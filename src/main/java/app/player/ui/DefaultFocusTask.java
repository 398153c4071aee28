/*
 * Restores keyboard focus inside the detail screen's control area: when no last-focused view is
 * recorded it falls back to the default one, lets the controls take focus again and then focuses
 * that view.
 */
package app.player.ui;

import android.view.ViewGroup;

import app.util.ViewUtils;

public final class DefaultFocusTask implements Runnable {
    public final DetailFragment.PageTabListener owner;

    @Override
    public final void run() {
        if (owner.host.lastFocusView == null) {
            owner.host.lastFocusView = owner.host.defaultFocusView;
        }
        owner.host.controlLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewUtils.focusView(owner.host.lastFocusView, true, true);
    }

    public DefaultFocusTask(DetailFragment.PageTabListener pageTabListener) {
        owner = pageTabListener;
    }
}
