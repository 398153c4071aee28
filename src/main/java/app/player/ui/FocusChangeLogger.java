/*
 * Logs each global focus change, the old and the new view, under MainFragment's tag without
 * touching either view.
 */
package app.player.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.linklib.utils.MLog;

public final class FocusChangeLogger implements ViewTreeObserver.OnGlobalFocusChangeListener {

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        MLog.d(MainFragment.TAG, String.format("oldFocus=%s\nnewFocus=%s", oldFocus,newFocus));
    }
}
