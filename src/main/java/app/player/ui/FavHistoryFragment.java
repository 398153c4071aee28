/*
 * Shows a three-column screen: a kind list on the left with two locally built kinds, a right list
 * holding one entry, and a five-column movie grid. Key, select and click events from each
 * RecyclerView reach one of three ItemEventListener classes. These move focus between columns by
 * toggling the roots' descendant focusability, and they ask VodManager for pages. Results come
 * back to FavHistoryHandler as message 3 and refill the grid. onCreate must build the handler and
 * listeners before onCreateView wires them to the adapters, and execExDestroy cuts the handler off
 * from the fragment.
 */
package app.player.ui;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.VodManager;
import app.listener.ItemEventListener;
import app.search.ui.KindListAdapter;
import app.search.ui.KindListUpdateTask;
import app.search.ui.MovieListAdapter;
import app.search.ui.MovieListUpdateTask;
import app.search.ui.StringListAdapter;
import app.search.ui.StringListUpdateTask;
import p4.EventBus;
import app.util.ViewUtils;
import app.widget.ContentItemDecoration;

import com.android.vod.R;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.linklib.utils.MLog;
import com.zalvetor.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FavHistoryFragment extends BaseFragment {

    public final static String TAG = FavHistoryFragment.class.getSimpleName();

    /**
     * Created in onCreate and passed to every VodManager.loadPage call here, so page results land
     * in handleMessage; execExDestroy sets it to null.
     */
    public FavHistoryHandler handler;

    public View rootView;
    /**
     * The three root FrameLayouts act as focus gates: FOCUS_BLOCK_DESCENDANTS on a root keeps
     * focus out of that column, and the key handlers block the column being left before opening
     * the next one.
     */
    public FrameLayout kindLeftRoot;
    public FrameLayout kindRightRoot;
    public FrameLayout contentRoot;
    public RecyclerView kindLeftList;
    public RecyclerView kindRightList;
    public RecyclerView contentList;

    /**
     * Holds a single entry built in onCreateView; clicking it offers to empty the selected kind,
     * and its count is what KindListener checks before moving focus right.
     */
    public StringListAdapter kindRightAdapter;
    public KindListener kindListener;
    /**
     * Holds the two kinds built in onCreateView; its selected kind drives every page load, the
     * dialogs and the header text.
     */
    public KindListAdapter kindLeftAdapter;

    public MovieListListener movieListListener;
    /**
     * Its count is kept equal to the size of the last delivered movie list, 0 when there is none,
     * and the focus handlers read it to decide whether the grid can take focus.
     */
    public MovieListAdapter contentAdapter;

    public EmptyListListener emptyListListener;

    public TextView kindInfoView;    // 类别列表头信息
    public TextView pageInfoView;// 页面信息
    /**
     * Set by showProgressDialog; dismissed and cleared when a message 3 arrives.
     */
    public ProgressDialog progressDialog;

    /**
     * The no-argument Handler constructor binds the Looper of the creating thread, and onCreate
     * runs on the main thread, so messages are handled there; it reaches the fragment only through
     * a field that execExDestroy clears.
     */
    public static final class FavHistoryHandler extends Handler {

        public FavHistoryFragment fragment;

        public FavHistoryHandler(FavHistoryFragment fav) {
            super();
            fragment = fav;
        }

        @Override
        public void handleMessage(Message msg) {
            // execExDestroy sets fragment to null, so any message that still arrives after that is
            // dropped here.
            if (null == fragment) {
                return;
            }

            switch (msg.what) {
                // Message 3 carries a loaded page: the movie list, the kind header text and the
                // page text, under keys read from string resources.
                case 3:
                    // The dialog from showProgressDialog is closed first, even when the bundle
                    // turns out to be null.
                    if (null != fragment.progressDialog) {
                        fragment.progressDialog.dismiss();
                        fragment.progressDialog = null;
                    }
                    Bundle datas = msg.getData();
                    if (null != datas) {
                        MovieListAdapter adapter = fragment.contentAdapter;
                        if (null != adapter) {
                            List<VODMovie> movies = datas.getParcelableArrayList
                                    (fragment.getString(R.string.load_datas));
                            List<VODMovie> oldMovies = adapter.movies;
                            // The previous list is emptied before the new one replaces it; count
                            // then follows the new list and is 0 for a null list.
                            if (oldMovies != null) {
                                oldMovies.clear();
                                adapter.movies = null;
                            }
                            adapter.movies = movies;
                            adapter.count = movies == null ? 0 : movies.size();
                            adapter.notifyDataSetChanged();
                            adapter.recyclerView.post(new MovieListUpdateTask(adapter));

                            // An empty page means the grid can no longer hold focus, so focus may
                            // need to move to the right list.
                            if (fragment.contentAdapter.count <= 0) {
                                // True when the right root is not FOCUS_AFTER_DESCENDANTS and the
                                // left root is blocked, which is how KindListener and
                                // EmptyListListener leave the roots once focus has passed into the
                                // grid; while the right root is open nothing changes.
                                if (fragment.kindRightRoot.getDescendantFocusability() !=
                                        ViewGroup.FOCUS_AFTER_DESCENDANTS && fragment.kindLeftRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                                    // The grid is made unfocusable and blocked first, then the
                                    // right column is opened, the same order as
                                    // MovieListListener's DPAD_LEFT path.
                                    fragment.contentAdapter.setAdapterFocusable(false);
                                    MovieListAdapter contentAdapter = fragment.contentAdapter;
                                    MovieListAdapter.AdapterFocusListener focusListener = contentAdapter.adapterFocusListener;
                                    if (focusListener != null) {
                                        focusListener.onAdapterFocusChanged(contentAdapter, false);
                                    }
                                    ViewUtils.setFocusState(fragment.contentRoot, false, false);

                                    ViewUtils.setFocusState(fragment.contentList, false, false);
                                    fragment.contentRoot.setDescendantFocusability
                                            (ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                                    ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                                    ViewUtils.setFocusState(fragment.kindRightList, true, true);
                                    // Opening the root and requesting focus are posted, so they
                                    // run on a later pass of the message loop after the
                                    // focus-state changes above.
                                    fragment.kindRightList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            fragment.kindRightRoot.setDescendantFocusability
                                                    (ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                            fragment.kindRightAdapter.requestSelectedFocus();
                                        }
                                    });
                                }
                            }

                            // The header text is taken to start with the selected kind's name: the
                            // name plus the one character after it get the big size and the rest
                            // the small size. For a 3-character name, length is 4, so characters 0
                            // to 3 are big. The text must be at least that long, or setSpan
                            // throws.
                            Resources res = fragment.getResources();
                            int length = fragment.kindLeftAdapter.getSelectedKind().getName().length() + 1;
                            String kindInfo = datas.getString(fragment.getString(R.string.kind_info_key));
                            SpannableString ss = new SpannableString(kindInfo);
                            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan((int)res.getDimension(R
                                    .dimen.main_kind_big_textsize));
                            ss.setSpan(span1, 0, length, Spanned.SPAN_MARK_MARK);
                            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan((int)res.getDimension(R
                                    .dimen.main_kind_small_textsize));
                            ss.setSpan(span2, length, ss.length(), Spanned.SPAN_MARK_MARK);
                            fragment.kindInfoView.setText(ss);
                            fragment.pageInfoView.setText(datas.getString(res.getString(R
                                    .string.page_info_key)));
                        }
                    }
                    // Reset on every message 3, even with no bundle, so the next UP or DOWN at the
                    // grid edge may request another page.
                    fragment.movieListListener.lastKeyCode = -1;
                    break;

                // Message 6 shows a toast from the bundle's text and four int parameters; an array
                // of any other length, or none, shows nothing.
                case 6:
                    Bundle toastData = msg.getData();
                    if (null != toastData) {
                        String text = toastData.getString(fragment.getString(R.string.info_key));
                        int[] params = toastData.getIntArray(fragment.getString(R.string.toast_params_key));
                        if (params != null && params.length == 4) {
                            ViewUtils.showToast(fragment.getActivity(), text, params[0], params[1],
                                    params[2],
                                    params[3]);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Listens to the right list's single entry: LEFT returns focus to the kind list, RIGHT enters
     * the grid when it has movies, and a click asks whether to empty the selected kind.
     */
    public static final class EmptyListListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public EmptyListListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The right column is cleared and blocked before the left root is opened; the
                    // last focus step is posted as a KindLeftFocusTask.
                    fragment.kindRightAdapter.clearSelection();
                    ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                    ViewUtils.setFocusState(fragment.kindRightList, false, false);
                    fragment.kindRightRoot.setDescendantFocusability(ViewGroup
                            .FOCUS_BLOCK_DESCENDANTS);
                    ViewUtils.setFocusState(fragment.kindLeftRoot, true, false);
                    fragment.kindLeftList.post(new KindLeftFocusTask(this));
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // With no movies the grid cannot take focus, so RIGHT does nothing and focus
                    // stays on this entry.
                    if (fragment.contentAdapter.count > 0) {
                        // The final focus step is left to a ContentFocusTask posted on the grid,
                        // so it runs after the right column is blocked.
                        fragment.contentAdapter.setAdapterFocusable(false);
                        fragment.kindRightAdapter.clearSelection();
                        ViewUtils.setFocusState(fragment.kindRightRoot, false, false);
                        ViewUtils.setFocusState(fragment.kindRightList, false, false);
                        fragment.kindRightRoot.setDescendantFocusability(ViewGroup
                                .FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.setFocusState(fragment.contentRoot, true, false);
                        fragment.contentList.post(new ContentFocusTask(this));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemSelected(int position) {

        }

        @Override
        public void onItemClick(View view, int position) {
            if (fragment == null) return;
            // The message names the kind currently selected in the left list; confirming hands the
            // fragment to EmptyClickListener.
            new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(fragment.getString(R.string.tips))
                    .setMessage(fragment.getString(R.string
                            .empty_movie_from_fav_history, fragment.kindLeftAdapter
                            .getSelectedKind().getName()))
                    .setPositiveButton(R.string.empty_movie,
                            new EmptyClickListener
                                    (fragment))
                    .setNegativeButton(R.string.cancel,
                            new EmptyCancelListener())
                    .create().show();
        }

    }

    /**
     * Listens to the left kind list: RIGHT moves focus to the right list, and selecting a
     * different kind resets its page state and reloads the grid.
     */
    public static final class KindListener implements ItemEventListener {

        public FavHistoryFragment fragment;

        public KindListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;

            switch (keyCode) {
                // LEFT has no action here, so focus stays in the kind list.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Moves only when the right list has an entry; onCreateView builds it with
                    // one.
                    if (fragment.kindRightAdapter.count > 0) {
                        // The selected kind's row is painted in selectedTextColor so the choice
                        // stays marked after focus leaves; findViewHolderForAdapterPosition
                        // returns null when that row has no laid-out holder, and the color step is
                        // then skipped.
                        KindListAdapter.KindHolder kindHolder = (KindListAdapter.KindHolder)
                                fragment.kindLeftAdapter.recyclerView
                                        .findViewHolderForAdapterPosition(fragment.kindLeftAdapter.selectPosition);
                        if (kindHolder != null) {
                            kindHolder.nameView.setTextColor(fragment.kindLeftAdapter.selectedTextColor);
                        }
                        ViewUtils.setFocusState(fragment.kindLeftRoot, false, false);
                        ViewUtils.setFocusState(fragment.kindLeftList, false, false);
                        fragment.kindLeftRoot.setDescendantFocusability(ViewGroup
                                .FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                        // KindFocusTask opens the right root and focuses its selected entry on a
                        // later pass, after the left column has been blocked above.
                        fragment.contentList.post(new KindFocusTask(this));
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemSelected(int position) {
            MLog.d(TAG, String.format("PKind onItemSelected %d", position));
            if (null == fragment) {
                return;
            }
            // Reselecting the position already selected does nothing, so no reload happens for it.
            if (position != fragment.kindLeftAdapter.selectPosition) {
                fragment.kindLeftAdapter.selectPosition = position;

                VODKind kind = fragment.kindLeftAdapter.getSelectedKind();
                // The kind's UI page index and total are reset to -1 and 0 before loadPage runs
                // with both flags false.
                kind.setUiPageIndex(-1);
                kind.setUiPageTotalNum(0);
                VodManager.getInstance().loadPage(fragment.getContext(), fragment
                                .handler, kind, false, false);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    /**
     * Listens to the movie grid. lastKeyCode stops a held UP or DOWN from requesting more than one
     * page: a load sets it to that key, and only message 3 or a different key frees it again.
     */
    public static final class MovieListListener implements ItemEventListener {

        public int lastKeyCode;
        public FavHistoryFragment fragment;

        public MovieListListener(FavHistoryFragment fragment) {
            this.fragment = fragment;
            lastKeyCode = -1;
        }

        @Override
        public void onItemKey(int position, int keyCode) {
            if (fragment == null) return;
            MLog.d(TAG, String.format("Movie onItemKey lastKeyCode=%d", lastKeyCode));
            VodManager vodManager = VodManager.getInstance();
            // Any key other than the last paging key resets VodManager's paging first; with
            // lastKeyCode at -1, every key does.
            if (lastKeyCode != keyCode) {
                vodManager.resetPaging();
            }

            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Only the first column moves focus left: with spanCount 5, positions 0, 5 and
                    // 10 do, and position 6 does not.
                    if (position % fragment.contentAdapter.spanCount == 0) {
                        fragment.contentAdapter.setAdapterFocusable(false);
                        MovieListAdapter contentAdapter = fragment.contentAdapter;
                        MovieListAdapter.AdapterFocusListener focusListener = contentAdapter.adapterFocusListener;
                        if (focusListener != null) {
                            focusListener.onAdapterFocusChanged(contentAdapter, false);
                        }

                        ViewUtils.setFocusState(fragment.contentRoot, false, false);
                        ViewUtils.setFocusState(fragment.contentList, false, false);
                        fragment.contentRoot.setDescendantFocusability
                                (ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocusState(fragment.kindRightRoot, true, false);
                        ViewUtils.setFocusState(fragment.kindRightList, true, true);
                        // MovieGridFocusTask opens the right root and focuses its selected entry
                        // after the grid has been blocked.
                        fragment.kindRightList.post(new MovieGridFocusTask(this));
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                    // Only the top row, a position below spanCount, requests a page, with the
                    // first flag true, and only once per run of UP presses.
                    if (position < fragment.contentAdapter.spanCount && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
                        vodManager.loadPage(fragment.getContext(),
                                fragment.handler,
                                fragment.kindLeftAdapter.getSelectedKind(),
                                true,
                                false);
                        lastKeyCode = keyCode;
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Any row below the first, or any position when the whole list fits in one
                    // row, asks for a page with the first flag false. With spanCount 5 and count
                    // 12, position 7 loads and position 3 does not; with count 4, every position
                    // loads.
                    if (position >= fragment.contentAdapter.spanCount ||
                            fragment.contentAdapter.spanCount >= fragment.contentAdapter
                                    .count) {
                        if (lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            vodManager.loadPage(fragment.getContext(),
                                    fragment.handler,
                                    fragment.kindLeftAdapter.getSelectedKind(),
                                    false,
                                    false);
                            lastKeyCode = keyCode;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                    // MENU opens a confirm dialog that names the selected kind; confirming passes
                    // the fragment to DeleteConfirmListener.
                    new AlertDialog.Builder
                            (fragment.getActivity())
                            .setTitle(fragment.getString(R.string.tips))
                            .setMessage(fragment.getString(R.string.del_movie_from_fav_history,
                                    fragment.kindLeftAdapter.getSelectedKind().getName()))
                            .setPositiveButton(R.string.del_movie,
                                    new DeleteConfirmListener
                                            (fragment))
                            .setNegativeButton(R.string.cancel,
                                    new DismissClickListener())
                            .create().show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemSelected(int position) {
            MLog.d(TAG, String.format("movie onItemSelected %d", position));
            if (fragment == null) return;
            // Only records the position in the adapter; selecting a movie starts no load.
            fragment.contentAdapter.selectPosition = position;
        }

        @Override
        public void onItemClick(View view, int position) {
            if (fragment == null) return;
            MovieListAdapter adapter = fragment.contentAdapter;
            VODMovie movie = null;
            try {
                movie = adapter.movies.get(position);
            } catch (Exception e) {
                // an out-of-range position or missing list just means no movie to open
            }

            if (movie != null) {
                FragmentActivity act = fragment.getActivity();
                // The detail screen opens only when the host is MainActivity; in any other host
                // the click does nothing.
                if (act instanceof MainActivity) {
                    ((MainActivity) act).changeFragment(DetailFragment.newInstance
                            (fragment.getContext(),
                            movie));
                }
            }
        }
    }

    /**
     * Each view and adapter is created only while null, so a repeated call reuses the same ones.
     * The listeners come from onCreate and must exist before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");

        final FragmentActivity activity = getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fav_history_fragment, container, false);
        }
        if (null == kindLeftRoot) {
            kindLeftRoot = rootView.findViewById(R.id.fav_history_kind_l_root);
        }
        if (null == kindRightRoot) {
            kindRightRoot = rootView.findViewById(R.id.fav_history_kind_r_root);
        }

        if (null == contentRoot) {
            contentRoot = rootView.findViewById(R.id.fav_history_content_root);
        }
        if (null == kindInfoView) {
            kindInfoView = rootView.findViewById(R.id.fav_history_content_kind_v);
        }
        if (null == pageInfoView) {
            pageInfoView = rootView.findViewById(R.id.fav_history_content_page_v);
        }
        if (null == kindLeftList) {
            kindLeftList = rootView.findViewById(R.id.fav_history_kind_l_list);
            kindLeftList.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        }
        if (null == kindRightList) {
            kindRightList = rootView.findViewById(R.id.fav_history_kind_r_list);
            kindRightList.setLayoutManager(new LinearLayoutManager(activity, LinearLayout.VERTICAL, false));
        }
        if (null == contentList) {
            contentList = rootView.findViewById(R.id.fav_history_content_list);
            // Five columns; MovieListListener's edge and paging checks read the adapter's
            // spanCount.
            contentList.setLayoutManager(new GridLayoutManager(activity, 5));
            contentList.addItemDecoration(new ContentItemDecoration(getContext()));
        }
        if (null == kindLeftAdapter) {
            kindLeftAdapter = new KindListAdapter(kindLeftList);
            kindLeftList.setAdapter(kindLeftAdapter);
            kindLeftAdapter.addRvItemListener(kindListener);
            // The two left-hand kinds are built here with only a name set on each.
            ArrayList<VODKind> starAndHistoryKinds = new ArrayList<VODKind>();
            VODKind favKind = new VODKind();
            favKind.setName(getString(R.string.fav_jl));
            starAndHistoryKinds.add(favKind);
            VODKind historyKind = new VODKind();
            historyKind.setName(getString(R.string.history_jl));
            starAndHistoryKinds.add(historyKind);
            // Any existing list is emptied before the new one is installed, the same pattern the
            // handler uses for movies.
            List<VODKind> oldDatas = kindLeftAdapter.datas;
            if (oldDatas != null) {
                oldDatas.clear();
                kindLeftAdapter.datas = null;
            }
            kindLeftAdapter.datas = starAndHistoryKinds;
            kindLeftAdapter.count = starAndHistoryKinds.size();
            kindLeftAdapter.notifyDataSetChanged();
            kindLeftAdapter.recyclerView.post(new KindListUpdateTask(kindLeftAdapter));
        }

        if (null == kindRightAdapter) {
            kindRightAdapter = new StringListAdapter(kindRightList);
            kindRightList.setAdapter(kindRightAdapter);
            // The right list's events go to EmptyListListener, and it starts with the single
            // empty_datas entry.
            kindRightAdapter.addRvItemListener(emptyListListener);
            List<String> kinds = new ArrayList<>();
            kinds.add(getString(R.string.empty_datas));
            List<String> oldDatas = kindRightAdapter.datas;
            if (oldDatas != null) {
                oldDatas.clear();
                kindRightAdapter.datas = null;
            }
            kindRightAdapter.datas = kinds;
            kindRightAdapter.count = kinds.size();
            kindRightAdapter.notifyDataSetChanged();
            kindRightAdapter.recyclerView.post(new StringListUpdateTask(kindRightAdapter));
        }

        if (null == contentAdapter) {
            contentAdapter = new MovieListAdapter(contentList);
            contentList.setAdapter(contentAdapter);
            contentAdapter.addRvItemListener(movieListListener);
            // The grid starts focusable; the key handlers switch it off when focus leaves it.
            contentAdapter.setAdapterFocusable(true);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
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
        // Reloads the selected kind each time onResume runs, with the last flag set to true.
        VodManager.getInstance().loadPage(getContext(), handler, kindLeftAdapter.getSelectedKind(), false, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        // These must exist before onCreateView, which hands the listeners to the adapters; each
        // one keeps a reference to this fragment.
        handler = new FavHistoryFragment.FavHistoryHandler(this);
        kindListener = new FavHistoryFragment.KindListener(this);
        movieListListener = new FavHistoryFragment.MovieListListener(this);
        emptyListListener = new FavHistoryFragment.EmptyListListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        MLog.d(TAG, "onStart");
    }

    @Override
    public void execExStop() {
        super.execExStop();
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();

        MLog.d(TAG, "execExDestroy");

        EventBus.getInstance().unregister(this);

        // Both kind adapters are detached from their views, listeners and data before the fields
        // are cleared.
        if (null != kindLeftAdapter) {
            kindLeftAdapter.recyclerView = null;
            kindLeftAdapter.itemListener = null;
            kindLeftAdapter.clearDatas();
            kindLeftAdapter = null;
        }
        if (null != kindRightAdapter) {
            kindRightAdapter.recyclerView = null;
            kindRightAdapter.itemListener = null;
            kindRightAdapter.clearDatas();
            kindRightAdapter = null;
        }

        // Pending messages are removed and the back-reference is cleared, so a page load that
        // finishes later is ignored by handleMessage.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler.fragment = null;
            handler = null;
        }
    }

    public final void showProgressDialog(String message) {
        // Any open dialog is dismissed first, so only one is held; the new one cannot be cancelled
        // by the user and is closed by message 3.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = ProgressDialog.show(getActivity(), "", message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
