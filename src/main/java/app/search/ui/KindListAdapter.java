/*
 * Shows VODKind names and manages their text colours by hand. On bind the colour depends first on
 * focus and then on selectPosition; the focus listener recolours rows as focus moves.
 * onItemSelected runs before the old row is reset, so whether the previous row returns to the
 * normal colour depends on the listener moving selectPosition. Click and key events go to this
 * adapter, which gets that handling from RecordListAdapter.
 */
package app.search.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.datas.VODKind;

import java.util.List;


/**
 * Kinds of the favourites / history screen, one name per row. The focused row is white, the
 * selected kind keeps selectedTextColor while focus is in another list; the listener decides the
 * selection (selectPosition) from onItemSelected.
 */
public final class KindListAdapter extends RecordListAdapter<KindListAdapter.KindHolder>
        implements View.OnFocusChangeListener {

    public List<VODKind> datas;
    public int selectedTextColor;
    public int normalTextColor;

    public KindListAdapter(RecyclerView rv) {
        super(rv);
        // Context.getColor needs API level 23 or later; both colours are resolved once here.
        selectedTextColor = rv.getContext().getColor(R.color.main_kind_text_color);
        normalTextColor = rv.getContext().getColor(R.color.fav_text_normal);
    }

    public VODKind getSelectedKind() {
        // Returns null instead of throwing when nothing is selected or the kinds were cleared.
        return null == datas || selectPosition < 0 || selectPosition >= datas.size() ? null
                : datas.get(selectPosition);
    }

    public void clearDatas() {
        if (null != datas) {
            // Empties the list object itself, so any caller holding the same list sees it empty
            // too.
            datas.clear();
            datas = null;
        }
        // count reaches zero even when datas was already null; the RecyclerView still has to be
        // notified by the caller.
        count = 0;
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KindHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_history_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(KindHolder holder, int position) {
        holder.nameView.setText(datas.get(position).getName());
        // A focused row is white even when it is also the selected one.
        holder.nameView.setTextColor(holder.itemView.hasFocus() ? Color.WHITE
                : position == selectPosition ? selectedTextColor : normalTextColor);
        // Listeners are set again on every bind; one adapter instance serves all rows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnKeyListener(this);
        holder.itemView.setOnFocusChangeListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (null == recyclerView) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(v);
        // The cast holds because onCreateViewHolder only creates KindHolder instances.
        TextView nameView = ((KindHolder) recyclerView.getChildViewHolder(v)).nameView;
        if (hasFocus) {
            nameView.setTextColor(Color.WHITE);
            // Read before the listener runs, because the listener may move selectPosition.
            int old = selectPosition;
            if (null != itemListener) {
                itemListener.onItemSelected(position);
            }
            // The row that was selected before is plain again once the selection has moved.
            KindHolder oldHolder = old == selectPosition ? null
                    : (KindHolder) recyclerView.findViewHolderForAdapterPosition(old);
            // An old value of -1 or an off-screen row finds no holder; such a row gets its colour
            // when it is next bound.
            if (null != oldHolder) {
                oldHolder.nameView.setTextColor(normalTextColor);
            }
        } else if (position != selectPosition) {
            nameView.setTextColor(normalTextColor);
        }
    }

    public static final class KindHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public KindHolder(View v) {
            super(v);
            nameView = (TextView) v;
        }

        /**
         * Takes the focus for this row (show) or gives it up.
         */
        public void showFocus(boolean show) {
            if (show) {
                // requestFocus can fail when the row is not focusable or an ancestor blocks its
                // descendants.
                itemView.requestFocus();
            } else {
                itemView.clearFocus();
            }
        }
    }
}
