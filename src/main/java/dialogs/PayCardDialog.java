/*
 * Input dialog for a card number: the field gets the number keyboard, and a confirmed non-empty
 * number goes to the listener's onPay.
 */
package dialogs;

import android.content.Context;
import android.text.InputType;

import com.android.vod.R;

/**
 * Asks the card number to pay with; the pay result comes back to the screen as onPay.
 */
public final class PayCardDialog extends InputDialog {
    public PayCardDialog(Context context) {
        super(context, R.string.pay_card_title);
        inputV.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected void onInput(String text) {
        listener.onPay(text);
    }
}
