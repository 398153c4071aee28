/*
 * Reuses the two-button message layout to show a tip about paying by card. The left button becomes
 * "next", which closes the dialog and posts message 22 to the activity's parent handler. The right
 * button becomes cancel.
 */
package c2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vod.R;
import com.linklib.utils.Utils;
import com.zalvetor.MainActivity;

/**
 * First step of paying by card: a tip, then "next" opens the card entry (message 22 of the
 * screen's handler); cancel closes it.
 */
public final class CardTipDialog extends Dialog {
    /**
     * Kept only for its parent handler, which receives the "next" message.
     */
    public final MainActivity activity;
    public OnResultListener resultListener;

    public CardTipDialog(MainActivity activity) {
        super(activity, R.style.MenuDialog);
        this.activity = activity;
    }

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout as the login message dialog; only its text and its button labels
        // are set here.
        setContentView(R.layout.login_msg_layout);
        ((TextView) findViewById(R.id.login_msg_text)).setText(R.string.vod_card_tip_msg);
        Button next = findViewById(R.id.login_msg_left_btn_v);
        Button cancel = findViewById(R.id.login_msg_right_btn_v);
        next.setText(R.string.vod_card_next);
        cancel.setText(R.string.cancel);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Utils.sendMsg(activity.getParentHandler(), 22);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focus starts on "next", so OK on the remote moves straight on to the card entry.
        next.requestFocus();
    }

    public interface OnResultListener {
    }
}
