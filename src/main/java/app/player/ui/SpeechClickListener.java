/*
 * Starts speech search on click. When SearchManager is initialized, any running session is
 * cancelled and a new one is started for the activity; otherwise a tip string from resources is
 * shown instead.
 */
package app.player.ui;

import android.view.View;

import com.android.vod.R;

import app.search.SearchManager;

public final class SpeechClickListener implements View.OnClickListener {

    public final MainFragment fragment;

    public SpeechClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (SearchManager.getInstance().isInitialized()) {
            SearchManager.getInstance().cancel();
            SearchManager.getInstance().start(fragment.getActivity());
        } else {
            SearchManager.getInstance().showTip(fragment.getActivity().getString(R.string.speech_not_work_no_init_over));
        }
    }
}
