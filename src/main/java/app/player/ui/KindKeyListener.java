/*
 * Handles keys on MainFragment's kind text: DOWN moves focus into the content grid and RIGHT into
 * the sort view's classic text. Each acts only on ACTION_DOWN, so the matching ACTION_UP does
 * nothing.
 */
package app.player.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vod.R;

import app.util.ViewUtils;

public final class KindKeyListener implements View.OnKeyListener {

    public final MainFragment fragment;

    public KindKeyListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    ViewUtils.setFocusState(fragment.kindText, false, false);
                    ViewUtils.setFocusState(fragment.contentList, true, false);
                    fragment.classicText.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
                    fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.main_kind_text_color));
                    // Focusing grid item 0 is posted, so it runs after contentList has been made
                    // focusable.
                    fragment.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.contentAdapter.focusPosition(0);
                        }
                    });
                }
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // The sort view is opened and made focusable before kindText gives up focus;
                    // the color change and focus request are posted to run after that.
                    fragment.sortView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.sortView, true, false);
                    ViewUtils.setFocusState(fragment.kindText, false, false);
                    fragment.rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.kindText.setTextColor(fragment.getResources().getColor(R.color.colorWhite));
                            ViewUtils.setFocusState(fragment.classicText, true, true);
                        }
                    });
                }
                break;

            default:
                break;
        }
        // Returning false leaves every event unconsumed, including the DOWN and RIGHT cases that
        // moved focus, so default key handling still runs.
        return false;
    }
}
