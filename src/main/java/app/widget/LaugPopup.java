/*
 * Builds one clickable text row per language entry, splitting each entry at its first '|' into a
 * tag kept on the view and the label shown. A click closes the popup and turns the row's tag into
 * a Locale. It writes that Locale into the configuration of both the application's resources and
 * the activity's resources. Then it asks VodManager to reload the kinds through the main kind
 * fragment's handler.
 */
package app.widget;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vod.R;
import com.zalvetor.MainActivity;

import java.util.Locale;

import app.data.VodManager;

/**
 * The language popup (laug_v): choosing a language (R.array.vod_laug_arr, "tag|name") makes it
 * the app's locale, which names the kinds and titles (VodKindParser, MovieListParser translate to
 * it), and asks for the kinds again.
 */
public final class LaugPopup implements View.OnClickListener {
    public MainActivity activity;
    public final PopupWindow window;

    public LaugPopup(MainActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout list = (LinearLayout) inflater.inflate(R.layout.laug_popup_layout, null);
        for (String entry : activity.getResources().getStringArray(R.array.vod_laug_arr)) {
            TextView item = (TextView) inflater.inflate(R.layout.vod_text_item, list, false);
            // Every entry needs the '|' separator: without it indexOf returns -1 and substring(0,
            // -1) throws.
            item.setTag(entry.substring(0, entry.indexOf('|')));
            item.setText(entry.substring(entry.indexOf('|') + 1));
            item.setOnClickListener(this);
            list.addView(item);
        }
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        Locale locale = Locale.forLanguageTag((String) v.getTag());
        // Both resource objects are updated because strings can be looked up through either
        // context, and one left alone would keep the old language.
        for (Resources res : new Resources[]{activity.getApplicationContext().getResources(), activity.getResources()}) {
            Configuration conf = new Configuration(res.getConfiguration());
            conf.setLocale(locale);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        // This runs after the locale change, so the kinds that come back are named in the new
        // language.
        VodManager.getInstance().reloadKinds(activity, MainActivity.getMainKindFragment(activity).handler);
    }
}
