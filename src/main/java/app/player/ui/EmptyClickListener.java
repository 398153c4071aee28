/*
 * Handles a dialog click by showing a progress dialog, asking VodManager to clear records of the
 * kind selected in the owner's left list with results sent to the owner's handler, then
 * dismissing.
 */
package app.player.ui;

import android.content.DialogInterface;

import com.android.vod.R;

import app.data.VodManager;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
  public final FavHistoryFragment owner;
  public EmptyClickListener(FavHistoryFragment owner) {
    this.owner = owner;
  }
  @Override
  public final void onClick(DialogInterface dlg, int i) {
    owner.showProgressDialog(owner.getString(R.string.emptying));
    VodManager.getInstance().clearRecords(owner.getContext(), owner.kindLeftAdapter.getSelectedKind(), null, false, false, owner.handler);
    dlg.dismiss();
  }
}
