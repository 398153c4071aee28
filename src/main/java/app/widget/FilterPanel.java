/*
 * The constructor inflates four horizontal rows and gives each a FilterAdapter (a YearAdapter for
 * years) with one shared PanelListener. It then makes a focusable full-width PopupWindow and asks
 * VodManager for the kind's values. A click in any row goes through PanelListener to updateViews.
 * updateViews records the choice, rebuilds keyword from the four rows, shows the window if needed,
 * restores the focus and sends message 5 to the fragment's handler.
 */
package app.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.datas.VODKind;
import com.linklib.utils.Utils;

import app.data.VodManager;
import app.listener.ItemEventListener;
import app.player.ui.MainFragment;

/**
 * Filter of a kind's movies by category, area, language and year. The values come from the
 * server (message 23 of the fragment's handler); choosing one builds keyword again and reloads
 * the page (message 5, which loads kind with keyword while the panel exists).
 */
public final class FilterPanel {
    public VODKind kind;
    /**
     * Empty means no filter; updateViews rewrites it as key=value pairs joined by &.
     */
    public String keyword = "";
    public String yearFilter;
    public PopupWindow window;
    public View anchorView;
    public View focusView;
    public ItemEventListener listener;
    public final FilterAdapter categoryAdapter;
    public final FilterAdapter areaAdapter;
    public final FilterAdapter languageAdapter;
    public final YearAdapter yearAdapter;

    /** The panel of the fragment's current kind; its values are asked for at once. */
    public FilterPanel(MainFragment fragment, View anchorView) {
        Context ctx = fragment.getContext();
        this.anchorView = anchorView;
        kind = fragment.currentKind;
        yearFilter = ctx.getString(R.string.vod_filter_year_all);
        // Inflated without a parent, since the view is placed in the PopupWindow made below.
        View root = LayoutInflater.from(ctx).inflate(R.layout.filter_panel_layout, null);
        String all = ctx.getString(R.string.vod_filter_all);
        categoryAdapter = new FilterAdapter(row(root, R.id.filter_category_list), "cat", all);
        areaAdapter = new FilterAdapter(row(root, R.id.filter_area_list), "area", all);
        languageAdapter = new FilterAdapter(row(root, R.id.filter_language_list), "lang", all);
        // The year row is given yearFilter rather than the shared "all" text.
        yearAdapter = new YearAdapter(row(root, R.id.filter_year_list), yearFilter);
        // The category row is the panel's default place for the focus.
        focusView = categoryAdapter.recyclerView;
        listener = new PanelListener(this, fragment.handler);
        // All four rows share one listener, which finds its row from the clicked view's parent.
        for (FilterAdapter a : new FilterAdapter[]{categoryAdapter, areaAdapter, languageAdapter, yearAdapter}) {
            a.recyclerView.setAdapter(a);
            a.addRvItemListener(listener);
        }
        // The final true makes the popup focusable, so key events reach its rows while it is
        // shown.
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        VodManager.getInstance().loadFilter(ctx, fragment.handler, kind);
    }

    private static RecyclerView row(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        return rv;
    }

    /**
     * Brings the views up to date: chosen's item position becomes its chosen value and keyword is
     * built again (chosen null: nothing chosen); the window is shown over anchor when it is not;
     * focusAdapter's chosen item takes the focus (focus itself while it has none); reload, when
     * given, gets message 5.
     */
    public void updateViews(FilterAdapter chosen, Integer position, View anchor, View focus,
                            FilterAdapter focusAdapter, Handler reload) {
        if (null != chosen) {
            // position is unboxed here, so it must be non-null whenever chosen is given.
            chosen.selectedPosition = position;
            chosen.markSelected();
            StringBuilder sb = new StringBuilder();
            // All four rows are read every time, so one change keeps the other rows' choices.
            // Example: category on a value "Action" with the rest on "all" gives cat=Action; then
            // choosing area "US" gives cat=Action&area=US.
            for (FilterAdapter a : new FilterAdapter[]{categoryAdapter, areaAdapter, languageAdapter, yearAdapter}) {
                String v = a.getValue(a.selectedPosition);
                // The "all" rows give an empty value and are left out, so no key appears without a
                // value.
                if (!v.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(a.key).append('=').append(v);
                }
            }
            keyword = sb.toString();
        }
        if (!window.isShowing()) {
            window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        // An empty row cannot take the focus, so the fallback view is focused instead.
        if (focusAdapter.count > 0) {
            focusAdapter.focusPosition(focusAdapter.selectedPosition);
        } else {
            focus.requestFocus();
        }
        // Message 5 is sent on every call, also when nothing was chosen.
        Utils.sendMsg(reload, 5);
    }

    public void dismiss() {
        if (null != window && window.isShowing()) {
            window.dismiss();
        }
    }

    /** A value clicked in one of the rows is chosen, and the filtered page asked for. */
    public static final class PanelListener implements ItemEventListener {
        public FilterPanel panel;
        public Handler handler;

        public PanelListener(FilterPanel panel, Handler handler) {
            this.panel = panel;
            this.handler = handler;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The clicked item's parent is its row, and that row's adapter is the FilterAdapter
            // that was clicked.
            RecyclerView row = (RecyclerView) view.getParent();
            FilterAdapter adapter = (FilterAdapter) row.getAdapter();
            // The clicked row is both the focus fallback and the adapter to refocus, so the focus
            // stays on the chosen value.
            panel.updateViews(adapter, position, panel.anchorView, row, adapter, handler);
        }
    }
}
