/*
 * Posted by PageTabListener on DOWN after it blocks the tab list; it unblocks the episode grid and
 * returns focus to the episode PageTabListener chose through selectedIndex.
 */
package app.player.ui;

import android.view.ViewGroup;

import app.search.ui.EpisodeAdapter;

public final class EpisodeFocusResetTask implements Runnable {
    public final DetailFragment.PageTabListener owner;

    @Override
    public final void run() {
        // Episode items accept focus again, then the adapter's selected index gets focus back.
        owner.host.episodeLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        final EpisodeAdapter episodeAdapter = owner.host.episodeAdapter;
        episodeAdapter.focusItem(episodeAdapter.selectedIndex);
    }

    public EpisodeFocusResetTask(DetailFragment.PageTabListener pageTabListener) {
        owner = pageTabListener;
    }
}
