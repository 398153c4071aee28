/*
 * Task for FavHistoryFragment.EmptyListListener that moves focus into that fragment's content
 * grid; contentRoot is unblocked before focusPosition(0), since a blocked parent keeps the item
 * from taking focus.
 */
package app.player.ui;

import android.view.ViewGroup;

/**
 * Re-enables focus inside the content area before focusing its first movie.
 */
public final class ContentFocusTask implements Runnable {
  public final FavHistoryFragment.EmptyListListener holder;
  public ContentFocusTask(FavHistoryFragment.EmptyListListener holder) {
    this.holder = holder;
  }
  @Override
  public final void run() {
    holder.fragment.contentRoot.setDescendantFocusability(
        ViewGroup.FOCUS_AFTER_DESCENDANTS);
    holder.fragment.contentAdapter.focusPosition(0);
  }
}
