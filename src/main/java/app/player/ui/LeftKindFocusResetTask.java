/*
 * Posted by RightKindListener on LEFT after the right pane is blocked; it completes the move by
 * unblocking the left pane and focusing its selected kind.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class LeftKindFocusResetTask implements Runnable {
    public final MainFragment.RightKindListener owner;

    @Override
    public final void run() {
        // Descendants must accept focus again before the selected left kind can take it.
        owner.fragment.leftKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.leftKindAdapter.focusSelected();
    }

    public LeftKindFocusResetTask(MainFragment.RightKindListener owner) {
        this.owner = owner;
    }
}
