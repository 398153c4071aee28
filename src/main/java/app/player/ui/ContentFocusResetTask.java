/*
 * Posted by RightKindListener on RIGHT to finish moving focus from the right kind list into the
 * content grid: it unblocks contentRoot and focuses the first movie.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class ContentFocusResetTask implements Runnable {
    public final MainFragment.RightKindListener owner;

    @Override
    public final void run() {
        // Descendant focus is allowed first so the first content item can take focus.
        owner.fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        owner.fragment.contentAdapter.focusPosition(0);
    }

    public ContentFocusResetTask(MainFragment.RightKindListener owner) {
        this.owner = owner;
    }
}
