/*
 * Input dialog prefilled with the current conf name; confirming a non-empty name hands it to the
 * listener's onChangeUsr.
 */
package dialogs;

import android.content.Context;

import com.android.vod.R;
import com.linklib.data.UsrInfo;

/**
 * Asks the user to log in as (the conf name the login sends), the current one filled in.
 */
public final class ChangeUsrDialog extends InputDialog {
    public ChangeUsrDialog(Context context) {
        super(context, R.string.change_usr_title);
        inputV.setText(UsrInfo.Ins().getConfName());
    }

    @Override
    protected void onInput(String text) {
        // listener is not null here, because InputDialog calls onInput only after checking it.
        listener.onChangeUsr(text);
    }
}
