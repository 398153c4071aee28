/*
 * Callers set msgStr, btnStr, closeBtnStr and mainHandler before the dialog is shown, because
 * onCreate reads them once. The action button's message is chosen by comparing its label with the
 * localized strings, so btnStr has to be exactly one of those texts to reach 16 or 22.
 */
package c2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vod.R;
import com.linklib.utils.Utils;

/**
 * Why the login was refused (msgStr), with the button btnStr (hidden when empty) and closeBtnStr.
 * The button sends mainHandler the dialog its text names: pay -> card tip (16), change user ->
 * card entry (22), details -> account details (17).
 */
public final class LoginMsgDialog extends Dialog {
    public String msgStr;
    public String btnStr;
    public String closeBtnStr;
    /**
     * Receives the action button's message, so it has to be set before the button can be pressed.
     */
    public Handler mainHandler;

    public LoginMsgDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_msg_layout);
        ((TextView) findViewById(R.id.login_msg_text)).setText(msgStr);
        Button btn = findViewById(R.id.login_msg_left_btn_v);
        Button closeBtn = findViewById(R.id.login_msg_right_btn_v);
        closeBtn.setText(closeBtnStr);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no action button, the close button's margins are cleared so it sits alone, and it
        // takes the focus.
        if (TextUtils.isEmpty(btnStr)) {
            ((LinearLayout.LayoutParams) closeBtn.getLayoutParams()).setMargins(0, 0, 0, 0);
            btn.setVisibility(View.GONE);
            closeBtn.requestFocus();
            return;
        }
        btn.setText(btnStr);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                // A label equal to pay_kind gives 16 and one equal to change_usr gives 22; any
                // other text falls through to 17.
                int what = btnStr.equals(ctx.getString(R.string.pay_kind)) ? 16
                        : btnStr.equals(ctx.getString(R.string.change_usr)) ? 22 : 17;
                dismiss();
                Utils.sendMsg(mainHandler, what);
            }
        });
        btn.requestFocus();
    }
}
