/*
 * Maps list positions to years counting back from currentYear, with position 0 as the unfiltered
 * entry whose value is empty.
 */
package app.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The year row of the filter panel: yearFilter ("all years") first, then currentYear and the
 * years before it, one an item.
 */
public final class YearAdapter extends FilterAdapter {
    public String yearFilter;
    public int currentYear;

    public YearAdapter(RecyclerView recyclerView, String yearFilter) {
        super(recyclerView, "year", yearFilter);
        this.yearFilter = yearFilter;
    }

    @Override
    public String getValue(int position) {
        // Position 1 gives currentYear itself and position 3 gives currentYear - 2, so currentYear
        // must be set before the row is bound.
        return position <= 0 ? "" : String.valueOf(currentYear - position + 1);
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.text.setText(position <= 0 ? yearFilter : getValue(position));
    }
}
