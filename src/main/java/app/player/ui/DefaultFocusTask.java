package app.player.ui;

import app.util.ViewUtils;

public final class DefaultFocusTask implements Runnable {
    public final DetailFragment.ProgressListener owner;

    @Override
    public final void run() {
        // When no view was focused before, the default view becomes the last focused one and gets
        // focus.
        if (owner.host.lastFocusView == null) {
            owner.host.lastFocusView = owner.host.defaultFocusView;
        }
        owner.host.controlLayout.setDescendantFocusability(0x40000);
        ViewUtils.focusView(owner.host.lastFocusView, true, true);
    }

    public DefaultFocusTask(DetailFragment.ProgressListener progressListener) {
        owner = progressListener;
    }
}
