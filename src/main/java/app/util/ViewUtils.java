/*
 * Static helpers with no shared state. setFocus and its four aliases, which behave the same,
 * switch focusability. The toast helpers build a dark custom text view on every call. The locale
 * helpers map the context's first configured locale to a translation language and set up the
 * GarnoNix translator.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnonix.db.GarnoNix;

import java.util.Locale;

/**
 * View helpers of the app: focus changes, toasts and the app's language.
 */
public final class ViewUtils {

    /**
     * Makes the view focusable (also in touch mode) or not; with request it takes the focus.
     */
    public static void setFocus(View view, boolean focusable, boolean request) {
        if (view == null) {
            return;
        }
        // Both flags change together, so the view behaves the same with keys and in touch mode.
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        // A view made non-focusable is never asked for the focus, whatever request says.
        if (focusable && request) {
            view.requestFocus();
        }
    }

    /**
     * Passes its arguments straight to setFocus.
     */
    public static void setFocusState(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    public static void changeFocus(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    public static void focusView(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    public static void requestFocus(View view, boolean focusable, boolean request) {
        setFocus(view, focusable, request);
    }

    /**
     * A short toast of msg placed by gravity and the x / y offsets, its text textSize pixels high
     * (0 or less keeps the default size).
     */
    public static void show(Context ctx, String msg, int gravity, int x, int y, int textSize) {
        // The toast is made from the text only to get an instance; its view is replaced below by
        // the custom TextView.
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        TextView text = new TextView(ctx);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xCC000000);
        // 12 dp converted to pixels: at density 2.0 this is 24 px left and right and 12 px top and
        // bottom.
        int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        if (textSize > 0) {
            // COMPLEX_UNIT_PX takes textSize as raw pixels, not scaled by density or font
            // settings.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        toast.setView(text);
        // gravity with the x and y offsets replaces the toast's default position.
        toast.setGravity(gravity, x, y);
        toast.show();
    }

    /**
     * The toast of a handler's message 6: params (toast_params_key) are gravity, x offset,
     * y offset and text size in pixels.
     */
    public static void showToast(Context ctx, String msg, int gravity, int x, int y, int textSize) {
        show(ctx, msg, gravity, x, y, textSize);
    }

    /**
     * The first locale of the context's configuration; null without a context.
     */
    public static Locale getLocale(Context ctx) {
        // Configuration.getLocales is available from API 24 on.
        return ctx == null ? null : ctx.getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * The language titles are translated to: "zh-TW" for Chinese of Taiwan and Hong Kong, "zh-CN"
     * for other Chinese, otherwise the locale's language code.
     */
    public static String getDstLang(Context ctx) {
        Locale lc = getLocale(ctx);
        if (lc == null) {
            // Without a context the JVM default locale is used.
            lc = Locale.getDefault();
        }
        String lang = lc.getLanguage();
        if ("zh".equals(lang)) {
            String country = lc.getCountry();
            // Country is compared ignoring case: zh with HK gives zh-TW, zh with SG gives zh-CN.
            return "TW".equalsIgnoreCase(country) || "HK".equalsIgnoreCase(country) ? "zh-TW" : "zh-CN";
        }
        // Other languages return only the language code: en_US gives en.
        return lang;
    }

    /**
     * Sets up the translator with the default languages (once); its host is the one for China
     * when the locale's country is CN, without asking the network.
     */
    public static void initLang(Context ctx) {
        Locale lc = getLocale(ctx);
        // A null context gives a null locale and so false for the China flag, but ctx is still
        // passed to init.
        GarnoNix.Ins().init(ctx, lc != null && "CN".equalsIgnoreCase(lc.getCountry()), true);
    }
}
