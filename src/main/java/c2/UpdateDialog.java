/*
 * Set file and desc before showing the dialog: onCreate puts desc into the two-button message
 * layout. install turns file into a content URI under the PROVIDER authority and starts an
 * ACTION_VIEW with the package-archive type.
 */
package c2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.vod.R;

import java.io.File;

/**
 * A newer APK (file, downloaded) and what it brings (desc): install hands the file to the
 * installer through the app's FileProvider; cancel closes it.
 */
public final class UpdateDialog extends Dialog {
    /**
     * Must match the authority declared for the FileProvider in the manifest, or getUriForFile
     * throws.
     */
    public static final String PROVIDER = "com.android.vod.fileprovider";

    public File file;
    public String desc;

    public UpdateDialog(Context context) {
        super(context, R.style.MenuDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_msg_layout);
        ((TextView) findViewById(R.id.login_msg_text)).setText(desc);
        Button install = findViewById(R.id.login_msg_left_btn_v);
        Button cancel = findViewById(R.id.login_msg_right_btn_v);
        install.setText(R.string.vod_update_install);
        cancel.setText(R.string.cancel);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                install();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        install.requestFocus();
    }

    /** Opens the installer on file. */
    public void install() {
        Context ctx = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A content URI is used rather than a file path, since recent Android versions reject file
        // URIs handed to other apps.
        intent.setDataAndType(FileProvider.getUriForFile(ctx, PROVIDER, file),
                "application/vnd.android.package-archive");
        // The read grant lets the installer open the URI, and NEW_TASK lets the intent start from
        // a context that may not be an activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
