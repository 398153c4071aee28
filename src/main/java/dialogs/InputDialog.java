/*
 * Base for the one-line input dialogs. The constructor builds the shared layout with the given
 * title and wires OK and cancel to onClick, which trims the text, closes the dialog and then calls
 * the subclass's onInput or the listener's onCancel. Without a listener set through
 * setOnResultListener, the buttons just close the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vod.R;

import mainui.DialogResultListener;

/**
 * The home screen's one-line input dialog: OK with a non-empty text closes it and hands the text
 * on (onInput); cancel closes it and tells the listener.
 */
public abstract class InputDialog extends Dialog implements View.OnClickListener {
    protected final EditText inputV;
    protected DialogResultListener listener;

    protected InputDialog(Context context, int titleRes) {
        super(context, R.style.MenuDialog);
        setContentView(R.layout.home_input_dialog);
        ((TextView) findViewById(R.id.input_dialog_title)).setText(titleRes);
        inputV = findViewById(R.id.input_dialog_edit);
        findViewById(R.id.input_dialog_ok).setOnClickListener(this);
        findViewById(R.id.input_dialog_cancel).setOnClickListener(this);
    }

    public void setOnResultListener(DialogResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_dialog_ok) {
            String text = inputV.getText().toString().trim();
            // Whitespace-only input is rejected the same way: the dialog stays open and nothing is
            // reported.
            if (text.isEmpty()) {
                return;
            }
            dismiss();
            if (listener != null) {
                onInput(text);
            }
        } else {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    protected abstract void onInput(String text);
}
