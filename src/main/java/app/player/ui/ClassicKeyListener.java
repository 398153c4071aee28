/*
 * Key handler for classicText, the header above the content grid. DOWN moves focus into the grid
 * when it holds movies, and makes currentSubKind the current kind so later paging follows it. LEFT
 * hands focus to kindText inside sortView. Both moves first change which views may take focus,
 * then post the final focus request to rootView so it runs after those changes apply.
 */
package app.player.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vod.R;

import app.util.ViewUtils;

/**
 * Always returns false, so the key still reaches the default focus handling.
 */
public final class ClassicKeyListener implements View.OnKeyListener {

    public final MainFragment fragment;

    public ClassicKeyListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only DOWN and LEFT are acted on; every other key falls through untouched.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Acts only on ACTION_DOWN, so each press runs once.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no movies, focus stays on classicText.
                    if(fragment.contentAdapter.count > 0) {
                        // A null currentSubKind leaves currentKind unchanged.
                        if (fragment.currentSubKind != null) {
                            // ContentItemListener pages with currentKind, so this makes later UP
                            // and DOWN paging load the classic kind.
                            fragment.currentKind = fragment.currentSubKind;
                        }
                        ViewUtils.setFocusState(fragment.classicText, false, false);
                        ViewUtils.setFocusState(fragment.contentList, true, false);
                        // Deferred so the grid is focusable before item 0 asks for focus.
                        fragment.rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.classicText.setTextColor(fragment.getResources()
                                        .getColor(R.color.main_kind_text_color));
                                fragment.kindText.setTextColor(fragment.getResources()
                                        .getColor(R.color.colorWhite));
                                // Focus lands on the first movie, not on the one selected before.
                                fragment.contentAdapter.focusPosition(0);
                            }
                        });
                    }
                }
                break;

            // LEFT needs no movies in the grid, unlike DOWN.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // sortView is unblocked first so kindText inside it can take focus.
                    fragment.sortView.setDescendantFocusability(ViewGroup
                            .FOCUS_AFTER_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.sortView, true, false);
                    ViewUtils.setFocusState(fragment.classicText, false, false);
                    fragment.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Deferred so kindText asks for focus only after sortView's
                            // focusability change has been applied.
                            ViewUtils.setFocusState(fragment.kindText, true, true);
                        }
                    });
                }
                break;

            default:
                break;
        }

        return false;
    }
}
