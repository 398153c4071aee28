/*
 * Shows a card-number entry dialog. Its OK button trims the text and, when anything is left,
 * closes the dialog and hands the number to VodManager.pay; cancel just closes it.
 */
package c2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.vod.R;

import app.data.VodManager;

/**
 * Entry of a card number: OK sends it to the billing (VodManager.pay; its answer comes as onPay,
 * message 21); cancel closes it.
 */
public final class CardInputDialog extends Dialog {
    public OnResultListener resultListener;

    public CardInputDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    public void setOnResultListener(OnResultListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_input_layout);
        // Declared final so the OK listener can read the field's text at the moment of the click.
        final EditText edit = findViewById(R.id.card_input_edit);
        findViewById(R.id.card_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card = edit.getText().toString().trim();
                // An empty or all-space entry keeps the dialog open and sends nothing to the
                // billing.
                if (!TextUtils.isEmpty(card)) {
                    // The dialog closes before pay is called, so it is gone whatever pay does
                    // next.
                    dismiss();
                    VodManager.getInstance().pay(card);
                }
            }
        });
        findViewById(R.id.card_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focus starts on the field, so the remote's keys type into it at once.
        edit.requestFocus();
    }

    public interface OnResultListener {
    }
}
