/*
 * Runnable that gives keyboard focus back to the page tabs of the DetailFragment it reaches
 * through its owner listener.
 */
package app.player.ui;

import android.view.ViewGroup;

import app.search.ui.PageTabAdapter;

/**
 * Posted task that unblocks the page tabs, then focuses the adapter's stored selectedPosition.
 */
public final class PageTabFocusTask implements Runnable {
    public final DetailFragment.ToPageTabsListener owner;

    public PageTabFocusTask(DetailFragment.ToPageTabsListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        // Descendant focus is reopened first, since focusItemAt could not move focus into the list
        // while the list blocked its children.
        owner.fragment.pageTabList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        PageTabAdapter pageTabAdapter = owner.fragment.pageTabAdapter;
        pageTabAdapter.focusItemAt(pageTabAdapter.selectedPosition);
    }
}
