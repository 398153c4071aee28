/*
 * Lays out one focusable text row per entry of IDS and keeps the chosen index of each row in
 * selected. IDS, VALUES, names and labels run in parallel by row index, and rowOf turns the
 * setting id kept in a row's tag back into that index. Left and right keys step a value row's
 * index with wrap-around and report the new value at once. Clicks act only on rows whose VALUES
 * entry is empty. setValue moves the shown value without calling the listener.
 */
package c2;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vod.R;

/**
 * The player's settings, one row each: LEFT / RIGHT steps the value of a value row (speed, scale
 * mode, decoder) and reports it; OK on an action row (popup, text style) closes the panel and
 * reports it. Setting ids: 0 speed, 1 scale mode, 3 decoder, 4 popup, 5 text style.
 */
public final class SettingsPanel extends Dialog implements View.OnKeyListener, View.OnClickListener {
    /**
     * These are setting ids, not row indexes, since there is no id 2; rowOf maps an id to its row.
     */
    public static final int[] IDS = {0, 1, 3, 4, 5};
    /**
     * The values of each row by row index; an empty array marks an action row, which shows no
     * label and reacts only to a click.
     */
    public static final float[][] VALUES = {{0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f}, {0, 1, 2, 3}, {0, 1}, {}, {}};

    public interface ValueChangeListener {
        void onSettingValue(float value, int settingId);
    }

    private final ValueChangeListener listener;
    private final String[] names;
    private final String[][] labels;
    /**
     * Starts at 0 for every row, so each value row shows its first label until setValue is called.
     */
    private final int[] selected = new int[IDS.length];
    private final TextView[] rows = new TextView[IDS.length];

    public SettingsPanel(Context ctx, ValueChangeListener listener) {
        super(ctx, R.style.MenuDialog);
        this.listener = listener;
        Resources res = ctx.getResources();
        names = res.getStringArray(R.array.settings_names);
        labels = new String[][]{res.getStringArray(R.array.settings_speed), res.getStringArray(R.array.settings_scale),
                res.getStringArray(R.array.settings_decoder)};
        LinearLayout layout = new LinearLayout(ctx);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.bg_panel);
        for (int i = 0; i < IDS.length; i++) {
            rows[i] = (TextView) LayoutInflater.from(ctx).inflate(R.layout.detail_item, layout, false);
            rows[i].setTag(IDS[i]);
            rows[i].setOnKeyListener(this);
            rows[i].setOnClickListener(this);
            layout.addView(rows[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            showRow(i);
        }
        setContentView(layout);
    }

    /** Shows value as the setting's current one, without reporting it. */
    public void setValue(int settingId, float value) {
        int i = rowOf(settingId);
        for (int j = 0; j < VALUES[i].length; j++) {
            // The comparison is exact, so value must be one of the listed constants; with no match
            // the previous choice stays.
            if (VALUES[i][j] == value) {
                selected[i] = j;
            }
        }
        showRow(i);
    }

    private int rowOf(int settingId) {
        int i = 0;
        // settingId must be one of IDS: id 3, for example, gives row 2.
        while (IDS[i] != settingId) {
            i++;
        }
        return i;
    }

    private void showRow(int i) {
        // A value row shows its name followed by the selected label between arrows; an action row
        // shows its name alone.
        rows[i].setText(VALUES[i].length == 0 ? names[i] : names[i] + "   < " + labels[i][selected[i]] + " >");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int i = rowOf((Integer) v.getTag());
        int n = VALUES[i].length;
        // Other keys, and every key on an action row, return false, so focus movement and OK keep
        // working as usual.
        if (n == 0 || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Adding n - 1 modulo n steps back without going negative. On the speed row n is 6, so
            // LEFT from index 0 goes to 5 (2x) and RIGHT from 5 wraps to 0 (0.5x).
            selected[i] = (selected[i] + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : n - 1)) % n;
            showRow(i);
            listener.onSettingValue(VALUES[i][selected[i]], IDS[i]);
        }
        // Key-up of LEFT and RIGHT is consumed too, so it cannot move the focus off the row.
        return true;
    }

    @Override
    public void onClick(View v) {
        int i = rowOf((Integer) v.getTag());
        if (VALUES[i].length == 0) {
            dismiss();
            // Action rows always report 0 as the value, so only the id tells them apart.
            listener.onSettingValue(0, IDS[i]);
        }
    }
}
