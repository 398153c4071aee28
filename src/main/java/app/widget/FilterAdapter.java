/*
 * Extends ItemAdapter with a leading "all" row. Position 0 binds allText and maps to the empty
 * value, and position n maps to items[n-1] as a string. FilterPanel reads getValue at each row's
 * selectedPosition to build its query.
 */
package app.widget;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

import java.util.ArrayList;

import app.search.ui.ItemAdapter;

/**
 * One row of the filter panel: "all" first, then the values the server found in the kind's
 * movies; the chosen one is selectedPosition.
 */
public class FilterAdapter extends ItemAdapter {
    /** The query name of this row's value (cat, area, lang, year). */
    public final String key;
    public String allText;
    public ArrayList items;

    public FilterAdapter(RecyclerView recyclerView, String key, String allText) {
        super(recyclerView, R.layout.vod_text_item);
        this.key = key;
        this.allText = allText;
        count = 1;
    }

    public void setItems(ArrayList items) {
        this.items = items;
        // Example: three items give count 4; null items give count 1, only the "all" row.
        count = 1 + (null == items ? 0 : items.size());
        notifyDataSetChanged();
    }

    /** The value at position; "" for "all". */
    public String getValue(int position) {
        // String.valueOf takes any element type, since items is a raw list.
        return position <= 0 ? "" : String.valueOf(items.get(position - 1));
    }

    @Override
    protected boolean selectsOnFocus() {
        return false;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.text.setText(position <= 0 ? allText : getValue(position));
    }
}
