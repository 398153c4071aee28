/*
 * Binds TitleData items to rows of poster and title, and fans each row's focus, click, key and
 * long-click events out to every registered OnAdapterItemListener. One instance of each listener
 * class is made per adapter and shared by all rows. At event time it finds the row's adapter
 * position through recyclerView, so reused rows report their current position.
 * addAdapterItemListener ignores null and duplicates, so each listener is called once per event.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.linklib.listeners.OnAdapterItemListener;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;

/**
 * The speech result grid's titles (poster and name). Item events go to the registered
 * OnAdapterItemListeners with the item's adapter position.
 */
public final class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ItemHolder> {

    /**
     * Reports focus gains only; losing focus raises nothing.
     */
    public static final class FocusListener implements View.OnFocusChangeListener {
        /**
         * Public and non-final; while owner or its recyclerView is null, the listener reports
         * nothing.
         */
        public ResultAdapter owner;
        public FocusListener(ResultAdapter owner) { this.owner = owner; }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (owner == null || !hasFocus || owner.recyclerView == null) return;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            // Listeners are called in the order they were added; pos is -1 for a view without an
            // adapter position.
            for (OnAdapterItemListener l : owner.listeners)
                l.onItemSelected(v, pos);
        }
    }

    public static final class ClickListener implements View.OnClickListener {
        public ResultAdapter owner;
        public ClickListener(ResultAdapter owner) { this.owner = owner; }
        @Override
        public void onClick(View v) {
            if (owner == null || owner.recyclerView == null) return;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            for (OnAdapterItemListener l : owner.listeners)
                l.onItemClick(v, pos);
        }
    }

    public static final class KeyListener implements View.OnKeyListener {
        public ResultAdapter owner;
        public KeyListener(ResultAdapter owner) { this.owner = owner; }
        /**
         * Key-down only. The SEARCH key is consumed (the listener starts listening itself);
         * other keys go on to focus navigation.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (owner == null || owner.recyclerView == null || event.getAction() != KeyEvent.ACTION_DOWN) return false;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            for (OnAdapterItemListener l : owner.listeners)
                l.onItemKeyCode(v, keyCode, event, pos);
            return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    }

    public static final class LongClickListener implements View.OnLongClickListener {
        public ResultAdapter owner;
        public LongClickListener(ResultAdapter owner) { this.owner = owner; }
        @Override
        public boolean onLongClick(View v) {
            if (owner == null || owner.recyclerView == null) return false;
            int pos = owner.recyclerView.getChildAdapterPosition(v);
            for (OnAdapterItemListener l : owner.listeners)
                l.onItemLongClick(v, pos);
            // The long click is always consumed, even with no listeners, so no click follows it on
            // release.
            return true;
        }
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView imgV;
        public final TextView titleV;

        public ItemHolder(View itemView) {
            super(itemView);
            imgV = itemView.findViewById(R.id.speech_item_img);
            titleV = itemView.findViewById(R.id.speech_item_title);
        }
    }

    public RecyclerView recyclerView;
    /**
     * Public and replaceable; getItemCount treats null as empty, but onBindViewHolder needs it
     * non-null whenever rows are bound.
     */
    public ArrayList<TitleData> items = new ArrayList<>();
    public ArrayList<TitleData> extraItems = new ArrayList<>();
    public final ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();
    public int selectedPos;
    /**
     * Created during field initialisation with this as owner, so they exist before any row is
     * created.
     */
    public FocusListener focusListener = new FocusListener(this);
    public ClickListener clickListener = new ClickListener(this);
    public KeyListener keyListener = new KeyListener(this);
    public LongClickListener longClickListener = new LongClickListener(this);

    public ResultAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addAdapterItemListener(OnAdapterItemListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.speech_result_item, parent, false);
        // Every row gets the same four shared listener instances; nothing per row is captured.
        v.setOnFocusChangeListener(focusListener);
        v.setOnClickListener(clickListener);
        v.setOnKeyListener(keyListener);
        v.setOnLongClickListener(longClickListener);
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Each bind sets both the title and the image, so a reused row never keeps the previous
        // item.
        TitleData td = items.get(position);
        holder.titleV.setText(td.getSrcText());
        // Glide.with(view) ties the load to the view, and into replaces any earlier load on the
        // same ImageView. DATA keeps the downloaded original in the disk cache. centerCrop fills
        // the view and cuts off the overflow.
        Glide.with(holder.imgV)
                .load(td.getImg())
                .placeholder(R.drawable.linkvod)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .centerCrop()
                .into(holder.imgV);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
