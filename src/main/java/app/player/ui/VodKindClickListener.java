/*
 * Reloads the video list on a click, for the current kind, or for the parent kind of a selected
 * sub-kind.
 */
package app.player.ui;

import android.view.View;

import com.data.db.cls.DBMgr;

import app.data.VodManager;

public final class VodKindClickListener implements View.OnClickListener {
    public final MainFragment owner;

    @Override
    public final void onClick(View view) {
        VodManager vodManager = VodManager.getInstance();
        // Loading in progress is stopped and the list cleared, so the new kind's results replace
        // the old ones.
        vodManager.stopLoading();
        vodManager.clearList();
        // With a sub-kind selected, currentKind becomes that sub-kind's parent kind from the
        // database; otherwise it stays unchanged.
        owner.currentKind = null == owner.currentSubKind ? owner.currentKind : DBMgr.Ins().queryVodKind(owner.currentSubKind.getPid());
        vodManager.loadVodList(owner.currentKind, owner.getContext(), owner.handler, 3, " ");
    }

    public VodKindClickListener(MainFragment owner) {
        this.owner = owner;
    }
}
