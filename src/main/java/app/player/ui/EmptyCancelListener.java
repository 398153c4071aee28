/*
 * Dialog button listener that only dismisses, so every button acts as cancel.
 */
package app.player.ui;

import android.content.DialogInterface;

/**
 * Closes the dialog whichever button was pressed, ignoring the button index.
 */
public final class EmptyCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dlg, int i) {
        dlg.dismiss();
    }
}
