/*
 * Deferred step for focusing the first key: posted after a scroll, it looks up the holder at
 * position 0 once layout has run and focuses it, doing nothing if the holder is still absent.
 */
package app.search.ui;

import app.util.ViewUtils;

public final class FocusFirstKeyTask implements Runnable {
    public final KeyboardAdapter owner;
    public final int position = 0;
    public FocusFirstKeyTask(KeyboardAdapter owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.focusedHolder = (KeyboardAdapter.KeyViewHolder)
                owner.recyclerView.findViewHolderForAdapterPosition(position);
        if (owner.focusedHolder != null) {
            owner.focusedPosition = position;
            ViewUtils.requestFocus(owner.focusedHolder.itemView, true, true);
        }
    }
}
