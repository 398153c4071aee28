/*
 * Closes the AlertDialog it was built with when its view is clicked; onKeyDown puts it on the exit
 * dialog's cancel button.
 */
package com.renbevia;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
