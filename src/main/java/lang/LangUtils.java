/*
 * Static helpers for language data: the locale comes from the application context, a string from
 * the resources of whatever context the caller passes.
 */
package lang;

import android.content.Context;

import app.util.ViewUtils;

import java.util.Locale;

import utils.AppMain;

/**
 * Texts and locale of the app's current language.
 */
public final class LangUtils {

    /** The locale of the app's resources. */
    public static Locale getLocale() {
        return ViewUtils.getLocale(AppMain.ctx());
    }

    public static String getString(Context ctx, int resId) {
        return ctx.getResources().getString(resId);
    }
}
