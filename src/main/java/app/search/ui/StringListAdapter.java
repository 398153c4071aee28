package app.search.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;

import java.util.List;

import app.listener.ItemEventListener;

/**
 * A list of plain text rows (the "empty" entry of the favourites / history screen). The row at
 * selectPosition is marked selected while it holds the focus given by requestSelectedFocus.
 */
public final class StringListAdapter extends RecyclerView.Adapter<StringListAdapter.TextHolder>
        implements View.OnClickListener, View.OnKeyListener {

    public RecyclerView recyclerView;
    public ItemEventListener itemListener;
    public List<String> datas;
    public int count;
    public int selectPosition;

    public StringListAdapter(RecyclerView rv) {
        recyclerView = rv;
    }

    public void addRvItemListener(ItemEventListener l) {
        itemListener = l;
    }

    public void requestSelectedFocus() {
        RecyclerView.ViewHolder holder = null == recyclerView ? null
                : recyclerView.findViewHolderForAdapterPosition(selectPosition);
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
            datas.clear();
            datas = null;
        }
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
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public void onClick(View v) {
        if (null != itemListener && null != recyclerView) {
            itemListener.onItemClick(v, recyclerView.getChildAdapterPosition(v));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-down only, unconsumed, so the default focus movement still runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN && null != itemListener && null != recyclerView) {
            itemListener.onItemKey(recyclerView.getChildAdapterPosition(v), keyCode);
        }
        return false;
    }

    public static final class TextHolder extends RecyclerView.ViewHolder {
        public TextHolder(View v) {
            super(v);
        }
    }
}
