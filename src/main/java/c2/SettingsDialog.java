/*
 * Builds its view in code: one horizontal row per string array in ROWS, one item per label, each
 * item tagged with its row and column. A click reads the tag back and turns the column into a
 * value for the listener. The colour string and the size integer come from value arrays at the
 * same index as the label. The position index becomes a gravity code by adding one.
 */
package c2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.vod.R;

/**
 * Subtitle text style: a row of colours, one of sizes and one of positions; a choice is handed to
 * the listener at once (position 1 top, 2 center, 3 bottom).
 */
public final class SettingsDialog extends DialogFragment implements View.OnClickListener {

    public interface SettingsListener {
        void setTextColor(String color);

        void setTextSize(int size);

        void setTextGravity(int gravity);
    }

    /**
     * Row order is fixed, with 0 for colours, 1 for sizes and 2 for positions, and onClick depends
     * on that order.
     */
    private static final int[] ROWS = {R.array.subtitle_colors, R.array.subtitle_sizes, R.array.subtitle_positions};

    private SettingsListener listener;

    public void setOnSettingListener(SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MenuDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.bg_panel);
        for (int row = 0; row < ROWS.length; row++) {
            LinearLayout line = new LinearLayout(getContext());
            String[] labels = getResources().getStringArray(ROWS[row]);
            for (int i = 0; i < labels.length; i++) {
                TextView item = (TextView) inflater.inflate(R.layout.detail_item, line, false);
                item.setText(labels[i]);
                // The {row, column} pair carried by each view is all onClick needs, so no lookup
                // table is kept.
                item.setTag(new int[]{row, i});
                item.setOnClickListener(this);
                line.addView(item);
            }
            root.addView(line);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int[] choice = (int[]) v.getTag();
        // Without a listener a choice is dropped, and nothing is stored in the dialog itself.
        if (listener == null) {
            return;
        }
        if (choice[0] == 0) {
            // subtitle_color_values must hold a value at every index of subtitle_colors, and the
            // same goes for the size arrays: the third label picks the third value.
            listener.setTextColor(getResources().getStringArray(R.array.subtitle_color_values)[choice[1]]);
        } else if (choice[0] == 1) {
            listener.setTextSize(getResources().getIntArray(R.array.subtitle_size_values)[choice[1]]);
        } else {
            // Column 0 becomes 1 and column 2 becomes 3.
            listener.setTextGravity(choice[1] + 1);
        }
    }
}
