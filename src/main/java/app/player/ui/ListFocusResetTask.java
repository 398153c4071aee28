/*
 * Runnable that lets the main fragment's right-hand kind list take focus again and then moves
 * focus to the item the list adapter has selected.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class ListFocusResetTask implements Runnable {
    public final MainFragment.ContentItemListener owner;

    @Override
    public final void run() {
        // Descendant focus is opened before focusSelected runs, so a child of the list can receive
        // the focus.
        owner.fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.rightKindAdapter.focusSelected();
    }

    public ListFocusResetTask(MainFragment.ContentItemListener owner) {
        this.owner = owner;
    }
}
