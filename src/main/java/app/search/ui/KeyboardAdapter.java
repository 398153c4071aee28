/*
 * Binds an array of key labels to a RecyclerView and passes each key's click, key-down and
 * focus-gain events, with its adapter position, to every registered ItemEventListener. One
 * instance of each listener class is shared by all key views and reaches the adapter through its
 * back reference. The caller sets keys, itemCount and fullKeyboard; itemCount must not exceed
 * keys.length, because binding indexes keys by position. fullKeyboard picks between two item
 * layouts.
 */
package app.search.ui;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.coorchice.library.SuperTextView;

import java.util.ArrayList;

import app.listener.ItemEventListener;
import app.util.ViewUtils;
import utils.AppMain;

/**
 * ==============================================================================
 * Description: 数字 字母 键盘
 * ==============================================================================
 */
public final class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyViewHolder> {
    public static final class ClickListener implements View.OnClickListener {
        public KeyboardAdapter adapter;
        public ClickListener(KeyboardAdapter adapter) { this.adapter = adapter; }
        @Override
        public final void onClick(View v) {
            if (adapter == null) return;
            // An exception from any listener ends the loop and is dropped, so listeners later in
            // the list miss that click.
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                // listenerCount mirrors the list size and is kept in step by the add and remove
                // methods.
                int count = adapter.listenerCount;
                for (int i = 0; i < count; i++)
                    adapter.listeners.get(i).onItemClick(v, position);
            } catch (Exception ignored) { }
        }
    } public ClickListener clickListener;

    public static final class KeyListener implements View.OnKeyListener {
        public KeyboardAdapter adapter;
        public KeyListener(KeyboardAdapter adapter) { this.adapter = adapter; }
        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only down events are forwarded, so a press is reported once instead of twice;
            // returning false leaves normal handling, such as moving focus, to the view.
            if (event.getAction() == KeyEvent.ACTION_UP) return false;
            if (adapter == null) return false;
            try {
                int position = adapter.recyclerView.getChildAdapterPosition(v);
                int count = adapter.listenerCount;
                for (int i = 0; i < count; i++)
                    adapter.listeners.get(i).onItemKey(position, keyCode);
            } catch (Exception ignored) { }
            return false;
        }
    } public KeyListener keyListener;

    public static final class FocusListener implements View.OnFocusChangeListener {
        public KeyboardAdapter adapter;
        public FocusListener(KeyboardAdapter adapter) { this.adapter = adapter; }
        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (adapter == null) return;
            // Focus loss is not reported to listeners.
            if (hasFocus) {
                try {
                    int position = adapter.recyclerView.getChildAdapterPosition(v);
                    int count = adapter.listenerCount;
                    for (int i = 0; i < count; i++)
                        adapter.listeners.get(i).onItemFocused(position);
                } catch (Exception ignored) { }
            }
        }
    } public FocusListener focusListener;

    public RecyclerView recyclerView;
    public LayoutInflater inflater;
    public int itemCount;
    public ArrayList<ItemEventListener> listeners;
    public int listenerCount;
    public int focusedPosition;
    public KeyViewHolder focusedHolder;
    public boolean fullKeyboard;
    public String[] keys;

    public KeyboardAdapter(RecyclerView rv) {
        recyclerView = rv;
        inflater     = LayoutInflater.from(AppMain.ctx());

        if (clickListener != null) {
            clickListener.adapter = null;
            clickListener = null;
        }
        if (keyListener != null) {
            keyListener.adapter = null;
            keyListener = null;
        }
        if (focusListener != null) {
            focusListener.adapter = null;
            focusListener = null;
        }

        // These three instances are shared by every key view bound later.
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        focusListener = new FocusListener(this);
        listeners = new ArrayList<>();
    }

    public void addRvItemListener(ItemEventListener l) {
        if (l != null) {
            if (listeners == null) return;
            // A listener already present, by equals, is ignored, so it is never called twice for
            // one event.
            if (listeners.indexOf(l) < 0) {
                listeners.add(l);
                ++listenerCount;
            }
        }
    }

    public void removeRvItemListener(ItemEventListener l) {
        if (l != null) {
            if (listeners == null) return;
            // An absent listener is ignored, which keeps listenerCount equal to the list size.
            if (listeners.indexOf(l) >= 0) {
                listeners.remove(l);
                --listenerCount;
            }
        }
    }

    // Always focuses the first key; the argument is not used
    public void focusKeyAt(int position) {
        // With no keys nothing happens. If the first key's holder is not laid out yet, the list
        // scrolls there and a posted FocusFirstKeyTask finishes the focus on a later pass.
        if (itemCount > 0) {
            focusedHolder = (KeyViewHolder)
                    recyclerView.findViewHolderForAdapterPosition(0);
            if (focusedHolder == null) {
                recyclerView.scrollToPosition(0);
                recyclerView.post(new FocusFirstKeyTask(this));
            } else {
                focusedPosition = 0;
                ViewUtils.requestFocus(focusedHolder.itemView, true, true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly and holders of one layout are never reused for the other.
        return fullKeyboard ?
                R.layout.search_key_full_item : R.layout.search_key_t9_item;
    }

    @Override
    public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KeyViewHolder(
                inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(KeyViewHolder holder, int position) {
        String   key = keys[position];
        SuperTextView stv = (SuperTextView) holder.itemView;
        // The tokens del and empty show backspace and clear icons instead of text; every other
        // label is shown as text.
        if (key.equals("del")) {
            stv.setShowState(true);
            stv.setDrawable(R.drawable.search_backspace);
        } else if (key.equals("empty")) {
            stv.setShowState(true);
            stv.setDrawable(R.drawable.search_clear);
        } else {
            stv.setShowState(false);
            stv.setText(key);
        }

        // Listeners are attached again on every bind, so a recycled view always reports to this
        // adapter.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnFocusChangeListener(focusListener);
        holder.itemView.setOnKeyListener(keyListener);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    public static final class KeyViewHolder extends RecyclerView.ViewHolder {
        public KeyViewHolder(View v) {
            super(v);
        }
    }
}
