/*
 * Handles the confirm button of a delete dialog shown over FavHistoryFragment. It shows a deleting
 * progress message, then asks VodManager to delete the movie selected in the fragment's content
 * list under the selected kind, with the fragment's handler for the reply, and finally dismisses
 * the dialog.
 */
package app.player.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.android.vod.R;
import com.datas.VODKind;
import com.datas.VODMovie;

import app.data.VodManager;
import app.search.ui.MovieListAdapter;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final FavHistoryFragment owner;

    public DeleteConfirmListener(FavHistoryFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.showProgressDialog(owner.getString(R.string.deling));
        Context context = owner.getContext();
        VODKind kind = owner.kindLeftAdapter.getSelectedKind();
        MovieListAdapter adapter = owner.contentAdapter;
        int position = adapter.selectPosition;
        // Stays null if the lookup throws, for example when selectPosition is out of range;
        // deleteMovie is still called with it.
        VODMovie movie = null;
        try {
            movie = adapter.movies.get(position);
        } catch (Exception ignored) {
        }
        VodManager.getInstance().deleteMovie(context,
                kind, movie,
                false, false, owner.handler);
        dialog.dismiss();
    }
}
