package app.player.ui;

import app.search.ui.ResultFocusHelper;

public final class ControlFocusResetTask implements Runnable {
    public final DetailFragment.ProgressListener owner;

    @Override
    public final void run() {
        // Episode items accept focus again, then the helper's selected index gets focus back.
        owner.host.episodeLayout.setDescendantFocusability(0x40000);
        final ResultFocusHelper resultFocusHelper = owner.host.resultFocusHelper;
        resultFocusHelper.focusItem(resultFocusHelper.selectedIndex);
    }

    public ControlFocusResetTask(DetailFragment.ProgressListener progressListener) {
        owner = progressListener;
    }
}
