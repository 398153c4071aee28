/*
 * Shows datas as text rows while the inherited count decides how many rows exist, so datas must
 * hold at least count entries whenever rows are bound. requestSelectedFocus and clearSelection
 * both find the row at selectPosition among the laid-out views and set or clear its selected
 * state.
 */
package app.search.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

import java.util.List;


/**
 * A list of plain text rows (the "empty" entry of the favourites / history screen). The row at
 * selectPosition is marked selected while it holds the focus given by requestSelectedFocus.
 */
public final class StringListAdapter extends RecordListAdapter<StringListAdapter.TextHolder> {

    public List<String> datas;

    public StringListAdapter(RecyclerView rv) {
        super(rv);
    }

    public void requestSelectedFocus() {
        RecyclerView.ViewHolder holder = null == recyclerView ? null
                : recyclerView.findViewHolderForAdapterPosition(selectPosition);
        // The row is marked selected only when it really took the focus; a row that is not laid
        // out, or refuses focus, stays unmarked.
        if (null != holder && holder.itemView.requestFocus()) {
            holder.itemView.setSelected(true);
        }
    }

    public void clearSelection() {
        RecyclerView.ViewHolder holder = null == recyclerView ? null
                : recyclerView.findViewHolderForAdapterPosition(selectPosition);
        if (null != holder) {
            holder.itemView.setSelected(false);
        }
    }

    public void clearDatas() {
        if (null != datas) {
            // The list is emptied in place before the field is dropped, so any other holder of the
            // same list sees it empty too.
            datas.clear();
            datas = null;
        }
        // No notify is sent here; the list shows the empty count only after the caller refreshes
        // it.
        count = 0;
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_history_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        ((TextView) holder.itemView).setText(datas.get(position));
        // Listeners are set on every bind, which also covers reused rows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
    }


    public static final class TextHolder extends RecyclerView.ViewHolder {
        public TextHolder(View v) {
            super(v);
        }
    }
}
