/*
 * Shows speech search results as a paged grid and turns remote-control keys and clicks into page
 * loads and movie selection. handleDatas works out the page count from the parser's item total and
 * asks VodManager to load a page, which reports back through ResultHandler. Message 47 replaces
 * the adapter items and restores focus, and message 46 carries a chosen movie and opens a
 * DetailFragment. onCreate must run before onCreateView because the grid width, the result handler
 * and the item listener are built there. execExDestroy cuts the back references so that later
 * messages and callbacks return early.
 */
package app.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchManager;
import app.search.ui.ItemFocusTask;
import app.search.ui.ResultAdapter;

import com.android.vod.R;
import com.base.BaseActivity;
import com.datas.VODMovie;
import com.linklib.listeners.OnAdapterItemListener;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.zalvetor.MainActivity;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;

import java.util.ArrayList;

import app.data.VodManager;
import utils.AppMain;
import widgets.GridItemDecoration;

public final class SpeechResultFragment extends app.base.BaseFragment {
    public static final String TAG = SpeechResultFragment.class.getSimpleName();
    /**
     * columnCount is the grid width, a third of the page size. Positions below prevThreshold are
     * the top row, and positions from nextThreshold on are the third row and beyond; these decide
     * when Up or Down changes page. selectedIndex is a position to refocus after the view is
     * rebuilt, or -1 for none.
     */
    public int columnCount, prevThreshold, nextThreshold, selectedIndex;
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public ResultAdapter adapter;
    public View rootView;
    /**
     * Handler of the host activity, passed on to each SpeechSelectTask.
     */
    public Handler handler;
    public MeanParser meanParser;
    public TitleData titleData;
    public SpeechItemListener itemListener;
    /**
     * Receives page results from VodManager; it is created in onCreate, so it outlives view
     * rebuilds.
     */
    public ResultHandler resultHandler;

    /**
     * @param meanParser the mean parser
     */
    public SpeechResultFragment(
            MeanParser meanParser,
            TitleData titleData) {
        // titleData is only used for the first page load, because handleDatas clears it
        // afterwards.
        this.meanParser = meanParser;
        this.titleData = titleData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // The view is built once and reused until onDestroyView clears rootView, so each rebuild
        // also reruns handleDatas with the stored parser.
        if (rootView == null) {
            activity = getActivity();
            rootView = inflater.inflate(R.layout.recom_img_window_layout, container, false);
            recyclerView = rootView.findViewById(R.id.recom_window_rv);
            // columnCount was set in onCreate, which runs before this method.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, columnCount, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new GridItemDecoration(getContext()));

            recyclerView.setAdapter(adapter = new ResultAdapter(recyclerView));
            adapter.addAdapterItemListener(itemListener);
            // The cast requires the host to be MainActivity; any other host throws
            // ClassCastException.
            handler = ((MainActivity) getActivity()).getParentHandler();

            handleDatas(meanParser);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Saves the focused position for the next view; an unset position of -1 becomes 0, so the
        // rebuilt view focuses the first item.
        selectedIndex = Math.max(adapter.selectedPos, 0);
        rootView = null;
        activity = null;
        recyclerView = null;

        // Empties the adapter's lists and detaches its listener owners so nothing held by the
        // adapter keeps referencing the destroyed view or fragment.
        if (adapter != null) {
            adapter.recyclerView = null;

            if (adapter.items != null) {
                adapter.items.clear();
                adapter.items = null;
            }

            if (adapter.extraItems != null) {
                adapter.extraItems.clear();
                adapter.extraItems = null;
            }

            if (adapter.focusListener != null) {
                adapter.focusListener.owner = null;
                adapter.focusListener = null;
            }

            if (adapter.clickListener != null) {
                adapter.clickListener.owner = null;
                adapter.clickListener = null;
            }

            if (adapter.keyListener != null) {
                adapter.keyListener.owner = null;
                adapter.keyListener = null;
            }

            if (adapter.longClickListener != null) {
                adapter.longClickListener.owner = null;
                adapter.longClickListener = null;
            }

            adapter = null;
        }

        // Drops queued page updates for the torn-down view. The handler itself is kept until
        // execExDestroy.
        if (resultHandler != null) {
            resultHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();
        MLog.d(TAG, "execExDestroy");

        // After this, the listener and handler see a null fragment and return at once, so queued
        // messages and late clicks do nothing.
        p4.EventBus.getInstance().unregister(this);
        meanParser = null;

        if (itemListener != null) {
            itemListener.fragment = null;
            itemListener = null;
        }

        if (resultHandler != null) {
            resultHandler.fragment = null;
            resultHandler = null;
        }

        handler = null;
    }

    @Override
    public void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");
    }

    /**
     * Handle return datas.
     *
     * @param meanParser the mean parser
     */
    @Override
    public void handleDatas(final MeanParser meanParser) {
        // A null parser returns before titleData is cleared.
        if (null == meanParser) return;

        try {
            this.meanParser = meanParser;
            final String libName = meanParser.getQueryDBCon();

            // A query library name starting with LIVE selects the alternate result tip text.
            final boolean jmSearch = libName.startsWith("LIVE");

            // With zero items nothing is loaded and no tip is shown, but titleData is still
            // dropped at the end.
            if (meanParser.getItemNum() > 0) {
                final int numEachPage = AppMain.res().getInteger(R.integer.speech_num_each_page);
                final int itemNum = meanParser.getItemNum();

                // Pages round up: 37 items at 18 per page gives 37 / 18 = 2 with a remainder of 1,
                // so 3 pages.
                int pageNum = itemNum / numEachPage;

                if (itemNum % numEachPage != 0) {
                    pageNum += 1;
                }

                meanParser.setDbLimit(numEachPage);
                meanParser.setPageNum(pageNum);

                SearchManager.getInstance().showTip(AppMain.res().getString(
                        jmSearch ? R.string.speech_search_result_jm : R.string.speech_search_result, meanParser.getItemNum()
                ));

                // Results arrive later through resultHandler; this is the only load that passes
                // titleData.
                VodManager.getInstance().loadSpeechPage(resultHandler, this.meanParser, titleData);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; titleData is still cleared below.
            e.printStackTrace();
            MLog.e(TAG, "handleVoiceDatas " + meanParser + "err:" + e.getMessage());
        }

        titleData = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.d(TAG, "onCreate");
        resultHandler = new ResultHandler(this);
        // For a page size of 18, the grid has 6 columns, Up pages back from positions 0 to 5, and
        // Down pages forward from position 12 on.
        columnCount = getResources().getInteger(R.integer.speech_num_each_page) / 3;
        prevThreshold = columnCount;
        nextThreshold = columnCount * 2;

        itemListener = new SpeechItemListener(this);
        selectedIndex = -1;
    }

    /**
     * The final class SpeechItemListener.
     */
    public static final class SpeechItemListener implements OnAdapterItemListener {
        public SpeechResultFragment fragment;

        public SpeechItemListener(SpeechResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, int pos) {
            if (fragment == null || fragment.adapter == null) return;

            TitleData td = null;
            // An out-of-range position leaves td null, and the selection task is still submitted
            // with it.
            if (pos >= 0 && fragment.adapter.getItemCount() > pos) {
                td = fragment.adapter.items.get(pos);
            }
            final VodManager manager = VodManager.getInstance();
            final ResultHandler resultHandler = fragment.resultHandler;
            final Handler handler = fragment.handler;
            final MeanParser meanParser = fragment.meanParser;

            // Only one selection task runs at a time
            if (manager.speechFuture != null) {
                // cancel(true) may interrupt the running task before the new one replaces it in
                // VodManager's shared speechFuture.
                manager.speechFuture.cancel(true);
                manager.speechFuture = null;
            }
            manager.speechFuture = VodManager.getInstance().submit(
                    new VodManager.SpeechSelectTask(resultHandler, handler, meanParser, td));
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int pos) {
            if (fragment == null) {
                return;
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the top row pages back; at page 0 or the unset index -1 the new index
                    // is negative and nothing is loaded.
                    if (pos < fragment.prevThreshold) {
                        final int newIndex = fragment.meanParser.getPageIndex() - 1;

                        if (newIndex >= 0) {
                            fragment.meanParser.setPageIndex(newIndex);
                            // Null title data loads a plain page with no automatic selection.
                            VodManager.getInstance().loadSpeechPage(fragment.resultHandler, fragment.meanParser, null);
                            break;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (pos >= fragment.nextThreshold) {
                        // An unset page index of -1 counts as page 0, so Down goes to page 1; with
                        // 3 pages the index stops at 2.
                        final int newIndex =
                                fragment.meanParser.getPageIndex() == -1 ? 1 : fragment.meanParser.getPageIndex() + 1;

                        if (newIndex < fragment.meanParser.getPageNum()) {
                            fragment.meanParser.setPageIndex(newIndex);
                            VodManager.getInstance().loadSpeechPage(fragment.resultHandler, fragment.meanParser, null);
                            break;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_SEARCH:
                    // The search key stops any running speech session and starts listening again
                    // in the host activity.
                    SearchManager.getInstance().stopSpeech();
                    SearchManager.getInstance().startListening(fragment.activity);
                    break;
            }
        }

        @Override
        public void onItemLongClick(View view, int pos) {
        }

        @Override
        public void onItemSelected(View view, int pos) {
            if (fragment == null || fragment.adapter == null) {
                return;
            }

            // Tracks the focused position so onDestroyView can save it for the next view.
            fragment.adapter.selectedPos = pos;
        }
    }

    /**
     * The static class ResultHandler.
     */
    public static final class ResultHandler extends Handler {
        public SpeechResultFragment fragment;

        public ResultHandler(SpeechResultFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // After execExDestroy the fragment is null and every message is dropped.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 43:
                    final Bundle datas = msg.getData();

                    // Re-posts the result to update the page
                    Utils.sendMsg(
                            this,
                            datas,
                            47
                    );
                    break;
                case 47:
                    final Bundle bd = msg.getData();
                    // Ignores results that arrive while no view exists or that carry no data.
                    if (fragment.adapter == null || bd == null) return;

                    // A position saved from the previous view is used once and then reset;
                    // otherwise focus goes to the first item.
                    int newIndex = 0;
                    if (fragment.selectedIndex >= 0) {
                        newIndex = fragment.selectedIndex;
                        fragment.selectedIndex = -1;
                    }

                    final MeanParser mp =
                            bd.getParcelable(fragment.getString(R.string.speech_mean_parser));
                    // The returned parser, if present, replaces the fragment's, so later paging
                    // starts from its page index.
                    if (mp != null) {
                        fragment.meanParser = mp;
                    }

                    final TitleData td =
                            bd.getParcelable(fragment.getString(R.string.speech_oth_app_submit_titledata));
                    final ArrayList<TitleData> pageDatas = bd.getParcelableArrayList(
                            fragment.getString(R.string.speech_final_page_result)
                    );

                    // Replace the page items and restore the focus of the selected position
                    final ResultAdapter adapter = fragment.adapter;
                    // oldCount is read before clearing and newCount after refilling. Each goes to
                    // the notify call that follows its change.
                    final int oldCount = adapter.getItemCount();
                    adapter.items.clear();
                    // Removal is reported with the old count, and insertion further down with the
                    // new count, so the RecyclerView sees the whole page swapped.
                    adapter.notifyItemRangeRemoved(0, oldCount);
                    if (pageDatas != null) {
                        adapter.items.addAll(pageDatas);
                    }
                    final int newCount = adapter.getItemCount();
                    adapter.selectedPos = newIndex;
                    adapter.notifyItemRangeInserted(0, newCount);

                    final int selPos = adapter.selectedPos;
                    if (selPos >= 0) {
                        RecyclerView.ViewHolder vh;
                        if (adapter.recyclerView == null) {
                            vh = null;
                        } else {
                            vh = adapter.recyclerView.findViewHolderForAdapterPosition(selPos);
                        }

                        // If the target row is not laid out yet, the list scrolls to it and a
                        // posted ItemFocusTask focuses it after layout; otherwise its view is
                        // focused now.
                        if (vh == null) {
                            if (adapter.recyclerView != null) {
                                adapter.recyclerView.scrollToPosition(selPos);
                                adapter.recyclerView.post(new ItemFocusTask(adapter, selPos, 0));
                            }
                        } else {
                            Utils.changeViewFocus(vh.itemView, true, true);
                        }
                    }

                    // Title data in the result triggers the click path at the parser's item index,
                    // which submits a selection task for that item.
                    if (td != null) {
                        fragment.itemListener.onItemClick(null,
                                (int) fragment.meanParser.getItemIndex());
                    }

                    break;
                case 46:
                    final Bundle data = msg.getData();
                    final VODMovie vm = data.getParcelable(AppMain.res().getString(R.string.speech_sel_movie));
                    MLog.d(TAG, "SPEECH_LIB_FINAL_RESULT " + vm);

                    // Opens the movie's detail page in the host, which must be a BaseActivity; a
                    // missing movie only gets logged.
                    if (vm != null) {
                        ((BaseActivity) fragment.getActivity()).changeFragment(
                                DetailFragment.newInstance(
                                        fragment.getContext(),
                                        vm
                                ));
                    }
                    break;
            }
        }
    }
}
