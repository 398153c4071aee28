/*
 * Task for FavHistoryFragment.EmptyListListener that hands focus back to the left kind list.
 */
package app.player.ui;

import android.graphics.Color;
import android.view.ViewGroup;

import app.search.ui.KindListAdapter;

/**
 * Re-enables focus in the left kind list and marks the selected row white. It does nothing if that
 * row has no view yet.
 */
public final class KindLeftFocusTask implements Runnable {
  public final FavHistoryFragment.EmptyListListener holder;
  public KindLeftFocusTask(FavHistoryFragment.EmptyListListener holder) {
    this.holder = holder;
  }
  @Override
  public final void run() {
    // Unblocking comes first; the selected row is then coloured white and shown as focused through
    // its holder.
    holder.fragment.kindLeftRoot.setDescendantFocusability(
        ViewGroup.FOCUS_AFTER_DESCENDANTS);

    // Looks up the holder at selectPosition; it is null while that row is not laid out, and then
    // only the unblock takes effect.
    KindListAdapter.KindHolder vh =
        (KindListAdapter.KindHolder) holder.fragment.kindLeftAdapter.recyclerView
			  .findViewHolderForAdapterPosition(holder.fragment.kindLeftAdapter.selectPosition);

    if (vh != null) {
      vh.nameView.setTextColor(Color.WHITE);
      vh.showFocus(true);
    }
  }
}
