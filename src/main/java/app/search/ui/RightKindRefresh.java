/*
 * Posted to reset the right kind list to its first entry. When rows exist and the list blocks
 * descendant focus, the selection is restored through focusSelected; otherwise row 0 takes the
 * focus directly.
 */
package app.search.ui;

import android.view.ViewGroup;

public final class RightKindRefresh implements Runnable {
    public final RightKindAdapter owner;
    public final int position = 0;
    public RightKindRefresh(RightKindAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        // selectedPosition is reset to 0 even when the list is empty and nothing receives focus.
        owner.selectedPosition = position;
        if (owner.count > 0) {
            int descendantFocusability = owner.recyclerView.getDescendantFocusability();
            if (descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                owner.focusSelected();
            } else {
                owner.focusPosition(position);
            }
        }
    }
}
