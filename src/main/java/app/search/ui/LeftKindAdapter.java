/*
 * Binds kind names using the ItemAdapter handling. The autoSelect flag, read through
 * selectsOnFocus, decides whether moving focus across the list selects kinds.
 */
package app.search.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.datas.VODKind;

import java.util.List;

/**
 * The VOD screen's kinds (left list). While autoSelect is on (its pane active) an item taking the
 * focus is selected (onItemSelected); the left pane starts active.
 */
public class LeftKindAdapter extends ItemAdapter {
    public List<VODKind> kinds;
    public boolean autoSelect = true;

    public LeftKindAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.vod_text_item);
    }

    public VODKind getItem(int position) {
        // Throws when kinds is null after release or when position is out of range.
        return kinds.get(position);
    }

    public void startAutoSelect() {
        autoSelect = true;
    }

    public void stopAutoSelect() {
        autoSelect = false;
    }

    /** Focus goes back to the selected item, its pane active again. */
    public void focusSelected() {
        startAutoSelect();
        // autoSelect is switched on even when selectedPosition is outside 0..count-1 and
        // focusPosition does nothing.
        focusPosition(selectedPosition);
    }

    public void release() {
        kinds = null;
        // count is zeroed along with the list so getItemCount no longer reaches into kinds; the
        // RecyclerView still needs notifying.
        count = 0;
    }

    @Override
    protected boolean selectsOnFocus() {
        return autoSelect;
    }

    @Override
    protected void bind(Holder holder, int position) {
        holder.text.setText(kinds.get(position).getName());
    }
}
