/*
 * Posted by KindListener on DPAD_RIGHT; on a later pass it opens the right column's root to focus
 * and focuses the right list's selected entry.
 */
package app.player.ui;

import android.view.ViewGroup;

public final class KindFocusTask implements Runnable {

    public final FavHistoryFragment.KindListener listener;

    public KindFocusTask(FavHistoryFragment.KindListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.kindRightRoot.setDescendantFocusability(ViewGroup
                .FOCUS_AFTER_DESCENDANTS);
        listener.fragment.kindRightAdapter.requestSelectedFocus();
    }
}
