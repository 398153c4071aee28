/*
 * Fills a full-screen layout with the account's user ID, MAC and expiry from UsrInfo, formatted
 * through vod_usr_info_fmt, and closes on its single button.
 */
package c2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.vod.R;
import com.linklib.data.UsrInfo;

/**
 * The account details over the whole screen: user, MAC and days left; close ends it.
 */
public final class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_layout);
        // The account values are read once at creation, so the text does not follow later changes
        // while the dialog is open.
        UsrInfo usr = UsrInfo.Ins();
        ((TextView) findViewById(R.id.full_screen_text)).setText(getContext().getString(
                R.string.vod_usr_info_fmt, usr.getUsrID(), usr.getUsrMAC(), usr.getExpire()));
        View close = findViewById(R.id.full_screen_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focus goes to the close button, so OK on the remote dismisses the dialog.
        close.requestFocus();
    }
}
