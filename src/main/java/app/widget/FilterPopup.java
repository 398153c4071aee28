/*
 * Builds a focusable popup that lists the filter options and turns a chosen row into a change of
 * the fragment's filter state. The constructor inflates the list, wires OptionAdapter to it and
 * wraps the list in the PopupWindow. A click on a row reaches choose with the row index, and
 * choose always dismisses the window first. Row 0 creates or reuses the fragment's shared
 * FilterPanel. Any other row tears that panel down and posts message 5 to the fragment's handler.
 */
package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.linklib.utils.Utils;

import app.listener.ItemEventListener;
import app.player.ui.MainFragment;
import app.search.ui.ItemAdapter;

/**
 * The filter menu (MENU, long press, tips text): "filter" opens the fragment's filter panel,
 * "all movies" ends the filter and reloads the page unfiltered.
 */
public final class FilterPopup {
    /**
     * choose reads currentKind, filterPanel and handler from this fragment, and it does nothing
     * while the field is null.
     */
    public MainFragment fragment;
    public View anchor;
    public OptionAdapter optionAdapter;
    public final PopupWindow window;

    public FilterPopup(MainFragment fragment) {
        this.fragment = fragment;
        // Read once at construction, so a later change of the fragment's rootView is not seen
        // here.
        anchor = fragment.rootView;
        View root = LayoutInflater.from(fragment.getContext()).inflate(R.layout.filter_popup_layout, null);
        RecyclerView list = root.findViewById(R.id.filter_option_list);
        list.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        optionAdapter = new OptionAdapter(list, this);
        list.setAdapter(optionAdapter);
        // The last argument makes the popup focusable, so D-pad keys go to the option list while
        // it is shown.
        window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void choose(int position) {
        // The window is dismissed before the checks, so the popup closes even when there is no
        // kind to filter.
        window.dismiss();
        if (null == fragment || null == fragment.currentKind) {
            return;
        }
        if (0 == position) {
            // One FilterPanel lives on the fragment and is reused across openings; it is only
            // created the first time.
            if (null == fragment.filterPanel) {
                fragment.filterPanel = new FilterPanel(fragment, anchor);
            }
            FilterPanel panel = fragment.filterPanel;
            // Refreshes the panel with its own anchor view, focus view and category adapter, and
            // passes null for the other arguments.
            panel.updateViews(null, null, panel.anchorView, panel.focusView, panel.categoryAdapter, null);
        } else if (null != fragment.filterPanel) {
            fragment.filterPanel.dismiss();
            // Clearing the listener and the field drops the panel, so the next choice of row 0
            // builds a new one.
            fragment.filterPanel.listener = null;
            fragment.filterPanel = null;
            Utils.sendMsg(fragment.handler, 5);
        }
    }

    /** The menu's options (R.array.vod_filter_options). */
    public static final class OptionAdapter extends ItemAdapter implements ItemEventListener {
        public FilterPopup owner;
        private final String[] options;

        public OptionAdapter(RecyclerView recyclerView, FilterPopup owner) {
            super(recyclerView, R.layout.vod_text_item);
            this.owner = owner;
            options = recyclerView.getResources().getStringArray(R.array.vod_filter_options);
            count = options.length;
            addRvItemListener(this);
        }

        @Override
        protected boolean selectsOnFocus() {
            return false;
        }

        @Override
        protected void bind(Holder holder, int position) {
            holder.text.setText(options[position]);
        }

        @Override
        public void onItemClick(View view, int position) {
            // position is the row index, and choose reads it as 0 for the filter panel and any
            // other value for ending the filter.
            if (null != owner) {
                owner.choose(position);
            }
        }
    }
}
