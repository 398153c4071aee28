/*
 * Settings popup with two entries. A click on either closes the popup and starts the platform
 * settings screen for networks or for the whole device, through the activity given to the
 * constructor, which the menu holds for as long as it lives.
 */
package dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.android.vod.R;
import com.linklib.utils.MLog;

/**
 * The home screen's settings popup: network settings and the system settings of the device.
 */
public final class SettingMenu implements View.OnClickListener {
    public final PopupWindow popupWindow;
    private final Activity activity;

    public SettingMenu(Activity activity) {
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.setting_menu_layout, null);
        root.findViewById(R.id.setting_net_v).setOnClickListener(this);
        root.findViewById(R.id.setting_sys_v).setOnClickListener(this);
        // The final true makes the popup focusable, so remote or keyboard keys reach its two
        // entries.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        // Any view other than the network entry opens the general settings.
        String action = v.getId() == R.id.setting_net_v ? Settings.ACTION_WIRELESS_SETTINGS : Settings.ACTION_SETTINGS;
        try {
            activity.startActivity(new Intent(action));
        } catch (ActivityNotFoundException e) {
            MLog.e("SettingMenu", action + " " + e);
        }
    }
}
