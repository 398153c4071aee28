/*
 * Applies values chosen in the settings panel to the detail screen. Each setting id changes one
 * thing: playback speed, scale mode, decoder, a popup or the subtitle dialog. Every branch writes
 * into the shared DetailFragment host.
 */
package app.player.ui;

import android.view.Gravity;
import android.view.ViewGroup;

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

    public final void onSettingValue(float value, int settingId) {
        // Only ids 0, 1, 3, 4 and 5 are handled; any other id, 2 included, does nothing.
        if (settingId == 0) {
            host.playSpeed = value;
            host.videoView.setSpeed(value);
        } else if (settingId == 1) {
            host.scaleMode = value;
            host.applyScaleMode((int) value);
        } else if (settingId == 3) {
            host.decoderMode = value;
            // mode 0 switches the player to MediaCodec
            boolean useMediaCodec = ((int) value) == 0;
            IjkVideoView videoView = host.videoView;

            // The same flag is written to four preference keys, each through its own editor and
            // apply call.
            PreferenceHelper helper = videoView.preferenceHelper;
            String key1 = helper.context.getString(R.string.pref_key_media_codec_handle_resolution_change);
            helper.preferences.edit().putBoolean(key1, useMediaCodec).apply();
            String key2 = helper.context.getString(R.string.pref_key_using_media_codec);
            helper.preferences.edit().putBoolean(key2, useMediaCodec).apply();
            String key3 = helper.context.getString(R.string.pref_key_using_media_codec_auto_rotate);
            helper.preferences.edit().putBoolean(key3, useMediaCodec).apply();
            String key4 = helper.context.getString(R.string.pref_key_using_mediadatasource);
            helper.preferences.edit().putBoolean(key4, useMediaCodec).apply();

            // The preferences are written first; only then is the decoder change reported and
            // playback stopped and resumed.
            host.onDecoderChanged();
            if (host.videoView != null) {
                host.videoView.stopPlayback();
                host.videoView.resume();
            }
            Utils.sendMsg(host.handler, 24);
        } else if (settingId == 4) {
            // The popup is shown centred over the root layout, and the runnable is posted 50 ms
            // later only when both the anchor and content views exist.
            if (host.popupHolder != null) {
                ViewGroup viewGroup = host.rootLayout;
                PopupHolder popupHolder = host.popupHolder;
                if (popupHolder.popupWindow != null) {
                    popupHolder.popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
                }
                if (popupHolder.anchorView != null && popupHolder.contentView != null) {
                    popupHolder.anchorView.postDelayed(new PopupRunnable(popupHolder), 50L);
                }
            }
        } else if (settingId == 5) {
            // The dialog is built once and reused, so its listener is attached only at creation.
            if (host.settingsDialog == null) {
                host.settingsDialog = new SettingsDialog();
                host.settingsDialog.setOnSettingListener(new TextStyleApplier(host));
            }

            host.settingsDialog.show(host.getParentFragmentManager(), "SettingsDialog");
        }
    }

    public SettingsActionListener(DetailFragment host) {
        this.host = host;
    }
}
