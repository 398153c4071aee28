/*
 * Runnable reached through a MainFragment.LeftKindListener that lets the fragment's right kind
 * root take focus again.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class RightKindFocusResetTask implements Runnable {
    /**
     * Fields are read through owner when run executes, so the task acts on the views current at
     * that time.
     */
    public final MainFragment.LeftKindListener owner;

    @Override
    public final void run() {
        // Lets the right kinds take focus again, then restores it to the selected one.
        owner.fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.rightKindAdapter.focusSelected();
    }

    public RightKindFocusResetTask(MainFragment.LeftKindListener owner) {
        this.owner = owner;
    }
}
