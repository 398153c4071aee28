package app.player.ui;

import android.view.ViewGroup;

import app.search.ui.ResultKeyManager;

/**
 * Posted task that unblocks the results list, then focuses the manager's stored selectedPosition.
 */
public final class MovieFocusTask implements Runnable {
    public final DetailFragment.SearchOwnerListener owner;

    public MovieFocusTask(DetailFragment.SearchOwnerListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        owner.fragment.movieRecycler.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ResultKeyManager manager = owner.fragment.resultKeyManager;
        manager.focusItemAt(manager.selectedPosition);
    }
}
