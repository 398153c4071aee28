/*
 * Reads player flags from the default shared preferences, resolving each key from its string
 * resource on every call.
 */
package p4;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's settings in the app's default shared preferences; keys are string resources.
 */
public final class PreferenceHelper {
    public final Context context;
    public final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        // The application context is kept instead of the caller's, so a helper held for long keeps
        // no activity alive.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /** The flag saved under the key resource keyId, false when unset. */
    public boolean getBoolean(int keyId) {
        return preferences.getBoolean(context.getString(keyId), false);
    }
}
