package app.player.ui;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import c2.SettingsDialog;
import c2.SettingsPanel;
import com.android.vod.R;
import com.linklib.utils.Utils;
import com.views.medias.IjkVideoView;
import i2.PopupHolder;
import i2.PopupRunnable;
import p4.PreferenceHelper;

public final class SettingsActionListener implements SettingsPanel.ValueChangeListener {
    public final DetailFragment host;

    /**
     * settingId picks the setting: 0 speed, 1 scale mode, 3 decoder, 4 popup, 5 text style dialog;
     * any other id does nothing.
     */
    public final void onSettingValue(float value, int settingId) {
        if (settingId == 0) {
            DetailFragment detailFragment = host;
            detailFragment.playSpeed = value;
            detailFragment.videoView.setSpeed(value);
        } else if (settingId == 1) {
            DetailFragment detailFragment2 = host;
            detailFragment2.scaleMode = value;
            detailFragment2.applyScaleMode((int) value);
        } else if (settingId == 3) {
            host.decoderMode = value;
            // mode 0 switches the player to MediaCodec
            boolean bool = ((int) value) == 0;
            IjkVideoView videoView = host.videoView;

            // All four MediaCodec-related preferences get the same flag, so they switch on or off
            // together.
            PreferenceHelper helper1 = videoView.preferenceHelper;
            String key1 = helper1.context.getString(R.string.pref_key_media_codec_handle_resolution_change);
            helper1.preferences.edit().putBoolean(key1, bool).apply();
            PreferenceHelper helper2 = videoView.preferenceHelper;
            String key2 = helper2.context.getString(R.string.pref_key_using_media_codec);
            helper2.preferences.edit().putBoolean(key2, bool).apply();
            PreferenceHelper helper3 = videoView.preferenceHelper;
            String key3 = helper3.context.getString(R.string.pref_key_using_media_codec_auto_rotate);
            helper3.preferences.edit().putBoolean(key3, bool).apply();
            PreferenceHelper helper4 = videoView.preferenceHelper;
            String key4 = helper4.context.getString(R.string.pref_key_using_mediadatasource);
            helper4.preferences.edit().putBoolean(key4, bool).apply();

            host.onDecoderChanged();
            // Stopping and resuming reopens the stream so the new decoder preferences are used.
            if (host.videoView != null) {
                host.videoView.stopPlayback();
                host.videoView.resume();
            }
            Utils.sendMsg(host.handler, 24);
        } else if (settingId == 4) {
            DetailFragment detailFragment4 = host;
            if (detailFragment4.popupHolder != null) {
                ViewGroup viewGroup = detailFragment4.rootLayout;
                DetailFragment detailFragment5 = host;
                PopupHolder popupHolder = detailFragment5.popupHolder;
                if (popupHolder.popupWindow != null) {
                    // 17 is Gravity.CENTER, so the popup is centered over the root layout.
                    popupHolder.popupWindow.showAtLocation(viewGroup, 17, 0, 0);
                }
                if (popupHolder.anchorView != null && popupHolder.contentView != null) {
                    // The follow-up runs 50 ms after showing, and only when both the anchor and
                    // content views exist.
                    popupHolder.anchorView.postDelayed(new PopupRunnable(popupHolder), 50L);
                }
            }
        } else if (settingId == 5) {
            // The dialog is built once and reused; its listener is attached only when it is
            // created.
            if (host.settingsDialog == null) {
                DetailFragment detailFragment6 = host;
                detailFragment6.settingsDialog = new SettingsDialog();
                host.settingsDialog.setOnSettingListener(new TextStyleApplier(host));
            }

            SettingsDialog settingsDialog = host.settingsDialog;
            FragmentManager fragmentManager = host.getParentFragmentManager();
            settingsDialog.show(fragmentManager, "SettingsDialog");
        }
    }

    public SettingsActionListener(DetailFragment host) {
        this.host = host;
    }
}
