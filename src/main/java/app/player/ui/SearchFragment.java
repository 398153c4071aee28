/*
 * A movie search screen: an on-screen keyboard (pinyin or zhuyin keys, in a full or T9 layout)
 * builds a query, and a paged grid of results is filled through VodManager. Key clicks reach
 * onKeyPressed, which edits the text shown in inputEdit and the romanized inputBuffer, renames
 * currentKind and sends message 5; SearchHandler then cancels pending loads and calls
 * searchMovies, and a results page comes back as message 3. D-pad keys move focus between the tab
 * rows, the key grid and the result grid by blocking one container's descendant focus and posting
 * a task that opens the next. onCreate must run before onCreateView, which wires the views to the
 * objects onCreate builds, and execExDestroy cuts the handler and several listeners loose from the
 * fragment.
 */
package app.player.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.coorchice.library.SuperTextView;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.zalvetor.MainActivity;

import app.base.BaseFragment;
import app.data.VodManager;
import app.listener.ItemEventListener;
import app.search.ui.KeyboardAdapter;
import app.search.ui.MovieRefreshTask;
import app.search.ui.SearchMovieAdapter;
import p4.EventBus;
import app.util.GestureListener;
import app.util.ViewUtils;
import app.widget.ContentItemDecoration;
import app.widget.KeyItemDecoration;
import app.widget.T9InputPopup;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SearchFragment extends BaseFragment {
    public static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Romanized form of the typed keys, used as currentKind's name: pinyin labels as typed, or for
     * zhuyin the pinyin mapped from each key, so it can be longer than the text in inputEdit.
     */
    public StringBuilder inputBuffer;

    /**
     * Stores inputType and keyType between sessions; onCreateView treats a read of -1 as no saved
     * value.
     */
    public AppAdapter settings;

    /**
     * Kind object passed to every search and page load; onKeyPressed sets its name to the query or
     * to defaultName when the query is empty.
     */
    public VODKind currentKind;
    public String defaultName;

    /**
     * Inflated only once; later onCreateView calls return the same tree without wiring it again.
     */
    public View rootView;
    // key panel
    public LinearLayout keyRootLayout;
    public FrameLayout keyRootFrame;
    public RecyclerView keyRecycler;
    public LinearLayout inputRootLayout;
    public SuperTextView pinyinKey;
    public SuperTextView zhuyinKey;
    public SuperTextView fullKey;
    public SuperTextView t9Key;
    // input panel
    public EditText inputEdit;
    /**
     * Title above the results; message 3 writes the kind info into it, coloring the typed part.
     */
    public TextView inputText;
    // movie panel
    public TextView pageInfoText;
    /**
     * Its descendant focusability also records whether focus is in the results: onResume refocuses
     * a result only when it allows descendants.
     */
    public FrameLayout movieRootFrame;
    public RecyclerView movieRecycler;

    /**
     * Created with 6 spans in onCreate; switchKeyMode sets it to 6 or 3, and the key listener
     * reads the span count to find the top row and right edge.
     */
    public GridLayoutManager keyLayoutManager;
    public KeyboardAdapter keyAdapter;
    public KeyItemDecoration keyDecoration;
    /**
     * switchKeyMode treats any nonzero value as the T9 layout.
     */
    public int keyType;// 0-全键盘; 1-T9键盘
    /**
     * Left and right paddings of the key grid for the full and T9 layouts, read from dimension
     * resources in onCreate.
     */
    public int fullPaddingLeft;
    public int t9PaddingLeft;
    public int fullPaddingRight;
    public int t9PaddingRight;
    public SearchMovieAdapter movieAdapter;

    /**
     * The tab, key navigation, key item and movie listeners each hold a back-reference to this
     * fragment and do nothing once it is null.
     */
    public KeyNavListener keyListener;
    public TabClickListener tabClickListener;
    public KeyItemListener keyItemListener;
    public MovieClickListener movieListener;
    public SearchTouchListener touchListener;

    /**
     * Full-layout key labels. zhuyinToPinyin runs parallel to zhuyinKeys: entry i is the pinyin
     * added to inputBuffer for zhuyin key i.
     */
    public String[] pinyinKeys;
    public String[] zhuyinKeys;
    public String[] zhuyinToPinyin;
    /**
     * The tabs only set 0 or 1; 2 makes switchKeyMode hide the keyboard and focus inputEdit.
     */
    public int inputType;// 0-拼音; 1-注音; 2-隐藏键盘
    /**
     * Created on the first multi-character key press and reused after that; execExDestroy
     * dismisses and clears it.
     */
    public T9InputPopup t9Popup;
    public SearchHandler handler;

    /**
     * Tab clicks switch the input type (pinyin or zhuyin tab) or the key layout (full or T9 tab).
     * Clicking the tab that is already active does nothing, so the typed text, which switchKeyMode
     * clears, survives it.
     */
    public static final class TabClickListener implements View.OnClickListener {
        public SearchFragment fragment;

        public TabClickListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void onClick(View v) {
            // fragment is cleared in execExDestroy; clicks after that are ignored.
            if (fragment == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.search_pinyin_v:
                    if (fragment.inputType != 0) {
                        fragment.inputType = 0;
                        // false keeps focus where it is, on the clicked tab.
                        fragment.switchKeyMode(false);
                    }
                    break;
                case R.id.search_zhuyin_v:
                    if (fragment.inputType != 1) {
                        fragment.inputType = 1;
                        fragment.switchKeyMode(false);
                    }
                    break;
                case R.id.search_fullkey_v:
                    if (fragment.keyType != 0) {
                        fragment.keyType = 0;
                        fragment.switchKeyMode(false);
                    }
                    break;
                case R.id.search_t9key_v:
                    if (fragment.keyType != 1) {
                        fragment.keyType = 1;
                        fragment.switchKeyMode(false);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Set only on the full and T9 tabs: DPAD_DOWN from either of them moves focus from the tab
     * rows into the key grid.
     */
    public static final class KeyNavListener implements View.OnKeyListener {
        public SearchFragment fragment;

        public KeyNavListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            if (fragment == null) {
                return false;
            }
            // Acts on key down only, and always returns false, so the view's own key handling
            // still runs.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    int vid = v.getId();
                    if (vid == R.id.search_fullkey_v || vid == R.id.search_t9key_v) {
                        ViewUtils.changeFocus(fragment.inputRootLayout, false, false);
                        ViewUtils.changeFocus(fragment.keyRootLayout, false, false);
                        // Both tab containers are blocked so they cannot take focus back while
                        // focus moves into the key grid.
                        fragment.inputRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.keyRootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.changeFocus(fragment.keyRootFrame, true, false);
                        ViewUtils.changeFocus(fragment.keyRecycler, true, true);
                        // Opening the frame and focusing the first key is posted, so it runs after
                        // this key event has been handled.
                        fragment.keyRecycler.post(new Runnable() {
                            @Override
                            public final void run() {
                                fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                fragment.keyAdapter.focusKeyAt(0);
                            }
                        });
                    }
                default:
            }
            return false;
        }
    }

    /**
     * Key grid callbacks: tracks the focused key, moves focus out at the top row or the right
     * edge, and passes clicks to onKeyPressed.
     */
    public static final class KeyItemListener implements ItemEventListener {
        public SearchFragment fragment;

        public KeyItemListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void onItemFocused(int i) {
            if (fragment == null) {
                return;
            }
            fragment.keyAdapter.focusedPosition = i;
        }

        @Override
        public final void onItemKey(int pos, int key) {
            if (fragment == null) {
                return;
            }

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // A position below the span count is in the top row; with 6 columns, keys 0 to
                    // 5 send focus up to the tab rows.
                    if (pos < fragment.keyLayoutManager.getSpanCount()) {
                        ViewUtils.changeFocus(fragment.keyRootFrame, false, false);
                        ViewUtils.changeFocus(fragment.keyRecycler, false, false);
                        fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        fragment.inputRootLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        ViewUtils.changeFocus(fragment.inputRootLayout, true, false);
                        fragment.keyRootLayout.post(new KeyPanelFocusTask(this));
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Right edge means the last column or the last key. With 6 columns key 5 gives
                    // (5 + 1) % 6 == 0; with 27 keys the short last row ends at key 26, caught by
                    // pos + 1 == itemCount.
                    if ((pos + 1) % fragment.keyLayoutManager.getSpanCount() == 0
                            || pos + 1 == fragment.keyAdapter.itemCount) {
                        // Focus only moves right when there is at least one result to land on.
                        if (fragment.movieAdapter.itemCount > 0) {
                            fragment.movieAdapter.setFocused(true);
                            ViewUtils.changeFocus(fragment.keyRootFrame, false, false);
                            ViewUtils.changeFocus(fragment.keyRecycler, false, false);
                            fragment.keyRootFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            ViewUtils.changeFocus(fragment.movieRootFrame, true, false);
                            fragment.movieRecycler.post(new ResultFocusTask(this));
                        }
                    }
                    break;
                default:
            }
        }

        @Override
        public final void onItemClick(View itemView, int pos) {
            if (fragment == null) {
                return;
            }
            fragment.keyAdapter.focusedPosition = pos;
            String content = "";
            try {
                // If the lookup throws, for example on an out-of-range position, content stays
                // empty and is still passed on.
                content = fragment.keyAdapter.keys[fragment.keyAdapter.focusedPosition];
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(content, content);
            }
            fragment.onKeyPressed(itemView, content, pos);
        }
    }

    /**
     * Result grid callbacks: DPAD_DOWN or DPAD_UP at a page edge loads the next or previous page,
     * DPAD_LEFT from the first column returns focus to the keyboard, and a click opens the movie's
     * detail screen.
     */
    public static final class MovieClickListener implements ItemEventListener {
        public SearchFragment fragment;
        /**
         * Last paging key sent. A repeat in the same direction is ignored until message 3 resets
         * this to -1, so holding a key starts at most one page load per direction.
         */
        public int lastKey = -1;

        public MovieClickListener(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void onItemFocused(int pos) {
            if (fragment == null) {
                return;
            }
            // Kept so onResume can refocus this result when the screen comes back.
            fragment.movieAdapter.focusedPosition = pos;
        }

        @Override
        public final void onItemKey(int pos, int key) {
            if (fragment == null) {
                return;
            }

            switch (key) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With spanCount 4, any position from 4 on triggers a load, as does any
                    // position when there are 4 results or fewer.
                    if (pos >= fragment.movieAdapter.spanCount
                            || fragment.movieAdapter.spanCount >= fragment.movieAdapter.itemCount) {
                        if (lastKey == KeyEvent.KEYCODE_DPAD_DOWN) {
                            return;
                        }
                        // The third argument is false here and on swipe-up, and true on DPAD_UP
                        // and swipe-down, so it selects the paging direction.
                        VodManager.getInstance().loadSearchPage(fragment.currentKind,
                                fragment.getContext(), false, false, fragment.handler,
                                fragment.inputType, fragment.inputEdit.getText().toString());
                        lastKey = key;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (pos < fragment.movieAdapter.spanCount) {
                        if (lastKey == KeyEvent.KEYCODE_DPAD_UP) {
                            return;
                        }
                        VodManager.getInstance().loadSearchPage(fragment.currentKind,
                                fragment.getContext(), true, false, fragment.handler,
                                fragment.inputType, fragment.inputEdit.getText().toString());
                        lastKey = key;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // First column: positions 0, 4, 8 and so on with 4 columns.
                    if (pos % fragment.movieAdapter.spanCount == 0) {
                        fragment.movieAdapter.setFocused(false);
                        // The adapter is marked unfocused first, then the last focused result
                        // loses its highlight, so no result stays highlighted once focus is back
                        // on the keyboard.
                        if (fragment.movieAdapter.focusedHolder != null) {
                            fragment.movieAdapter.focusedHolder.setFocusState(
                                    fragment.movieAdapter, false);
                        }
                        ViewUtils.changeFocus(fragment.movieRootFrame, false, false);
                        ViewUtils.changeFocus(fragment.movieRecycler, false, false);
                        // Blocking the results frame stops the grid from taking focus again until
                        // DPAD_RIGHT reopens it.
                        fragment.movieRootFrame.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                        ViewUtils.changeFocus(fragment.keyRootFrame, true, false);
                        ViewUtils.changeFocus(fragment.keyRecycler, true, true);
                        fragment.keyRecycler.post(new InputFocusTask(this));
                    }
                    break;
                default:
            }
        }

        @Override
        public final void onItemClick(View itemView, int pos) {
            if (fragment == null) {
                return;
            }
            VODMovie movie = null;
            try {
                // A failed lookup leaves movie null and the click is ignored.
                movie = fragment.movieAdapter.movies.get(pos);
            } catch (Exception e) {
            }
            if (movie != null) {
                FragmentActivity a = fragment.getActivity();
                // Only a MainActivity host can swap in the detail screen; in any other host the
                // click does nothing.
                if (a instanceof MainActivity) {
                    ((MainActivity) a).changeFragment(
                            DetailFragment.newInstance(fragment.getContext(), movie));
                }
            }
        }
    }

    /**
     * Swipes on the result grid page through results when there are any; left and right swipes do
     * nothing.
     */
    public static final class SearchTouchListener extends GestureListener {
        public SearchFragment fragment;

        public SearchTouchListener(SearchFragment f, RecyclerView rv) {
            super(rv);
            fragment = f;
        }

        @Override
        public final void onSwipeUp() {
            // Swipe-up pages like DPAD_DOWN and swipe-down like DPAD_UP.
            if (fragment.movieAdapter.itemCount > 0) {
                VodManager.getInstance().loadSearchPage(fragment.currentKind,
                        fragment.getContext(), false, false, fragment.handler,
                        fragment.inputType, fragment.inputEdit.getText().toString());
            }
        }

        @Override
        public final void onSwipeDown() {
            if (fragment.movieAdapter.itemCount > 0) {
                VodManager.getInstance().loadSearchPage(fragment.currentKind,
                        fragment.getContext(), true, false, fragment.handler,
                        fragment.inputType, fragment.inputEdit.getText().toString());
            }
        }

        @Override
        public final void onSwipeLeft() {
        }

        @Override
        public final void onSwipeRight() {
        }
    }

    /**
     * Messages: 3 delivers a results page, 5 starts a new search, 6 shows a toast, 14 closes the
     * T9 popup. All are ignored once execExDestroy has cleared fragment.
     */
    public static final class SearchHandler extends Handler {
        public SearchFragment fragment;

        public SearchHandler(SearchFragment f) {
            fragment = f;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 6:
                    Bundle toastData = msg.getData();
                    if (toastData == null) {
                        break;
                    }
                    String toastText = toastData.getString(fragment.getString(
                            R.string.info_key));
                    int[] toastParams = toastData.getIntArray(fragment.getString(
                            R.string.toast_params_key));
                    // The four ints go to ViewUtils.showToast in order; a missing array or one of
                    // another length skips the toast.
                    if (toastParams != null && toastParams.length == 4) {
                        ViewUtils.showToast(fragment.getActivity(), toastText, toastParams[0],
                                toastParams[1], toastParams[2], toastParams[3]);
                    }
                    break;
                case 3:
                    Bundle bundle = msg.getData();
                    if (bundle != null && fragment.movieAdapter != null) {
                        // Raw list from the bundle; if it is missing the adapter ends up empty
                        // with itemCount 0.
                        List movieList = bundle.getParcelableArrayList(
                                fragment.getString(R.string.load_datas));
                        SearchMovieAdapter adapter = fragment.movieAdapter;
                        if (adapter.movies != null) {
                            adapter.movies.clear();
                            adapter.movies = null;
                        }
                        adapter.movies = movieList;
                        adapter.itemCount = movieList != null ? movieList.size() : 0;
                        adapter.notifyDataSetChanged();
                        // MovieRefreshTask is posted to the grid's queue, so it runs after this
                        // message has been handled.
                        adapter.recyclerView.post(new MovieRefreshTask(adapter));

                        String kindInfo = bundle.getString(fragment.getString(R.string.kind_info_key));
                        // Colors the typed part of the title blue, from just after the first "("
                        // up to index name length + 1. With name "ab" and kindInfo "(ab)...",
                        // parenIndex is 0 and spanEnd is 3, so indices 1 and 2 are colored. Empty
                        // input (spanEnd -1), no "(", a spanEnd at or before the "(", or a spanEnd
                        // past the end shows plain text.
                        int parenIndex = kindInfo.indexOf("(");
                        // When inputBuffer is not empty, onKeyPressed has set currentKind's name
                        // to the buffer itself, so spanEnd is the query length plus one.
                        int spanEnd = fragment.inputBuffer.length() == 0 ? -1 :
                                (fragment.currentKind.getName().length() + 1);
                        if (parenIndex < 0 || spanEnd - 1 < parenIndex
                                || spanEnd >= kindInfo.length()) {
                            fragment.inputText.setText(kindInfo);
                        } else {
                            SpannableString spannableString = new SpannableString(kindInfo);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(
                                    "#1478fb")), parenIndex + 1, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            fragment.inputText.setText(spannableString);
                        }
                        fragment.pageInfoText.setText(bundle.getString(fragment.getString(R.string.page_info_key)));
                    }
                    // Reset even when the bundle or adapter is missing, so the next paging key in
                    // either direction is accepted again.
                    fragment.movieListener.lastKey = -1;
                    break;
                case 14:
                    // The popup only exists after a multi-character key was pressed.
                    if (fragment.t9Popup != null) {
                        fragment.t9Popup.popupWindow.dismiss();
                    }
                    break;
                case 5:
                    // Stops any load in progress and clears queued requests, then searches with
                    // the current input type and the text shown in inputEdit.
                    VodManager.getInstance().cancelLoading();
                    VodManager.getInstance().clearPending();
                    VodManager.getInstance().searchMovies(fragment.currentKind,
                            fragment.getContext(), fragment.handler,
                            fragment.inputType, fragment.inputEdit.getText().toString());
                    break;
                default:
            }
        }
    }

    /**
     * Builds and wires the view tree once, using settings, the layout manager, decoration,
     * listeners and handler made in onCreate; when rootView already exists it is returned
     * unchanged.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate( R.layout.vod_search_layout, container, false);
            // movie key panel
            keyRootFrame = rootView.findViewById(R.id.search_key_rv_root_v);
            keyRecycler = rootView.findViewById(R.id.search_key_rv);
            pinyinKey = rootView.findViewById(R.id.search_pinyin_v);
            zhuyinKey = rootView.findViewById(R.id.search_zhuyin_v);
            fullKey = rootView.findViewById(R.id.search_fullkey_v);
            t9Key = rootView.findViewById(R.id.search_t9key_v);
            // movie input panel
            keyRootLayout = rootView.findViewById(R.id.search_key_root_v);
            inputEdit = rootView.findViewById(R.id.search_input_v);
            inputRootLayout = rootView.findViewById(R.id.search_input_root_v);
            inputText = rootView.findViewById(R.id.search_input_text_v);
            // movie result panel
            pageInfoText = rootView.findViewById(R.id.search_movies_page_v);
            movieRootFrame = rootView.findViewById(R.id.search_movies_root_v);
            movieRecycler = rootView.findViewById(R.id.search_content_list);
            touchListener = new SearchTouchListener(this, movieRecycler);
            movieRecycler.addOnItemTouchListener(touchListener);

            // -1 means no saved value. inputType then follows the locale's country, zhuyin (1) for
            // TW in any letter case and pinyin (0) otherwise, and keyType falls back to the full
            // keyboard.
            inputType = settings.getInt(getString(R.string.type_input_key));
            keyType = settings.getInt(getString(R.string.type_key_key));
            if (inputType == -1) {
                Locale lc = ViewUtils.getLocale(getContext());
                // A null locale yields "unknown", which picks pinyin.
                String cty = lc == null ? "unknown" : lc.getCountry();
                inputType = cty.equalsIgnoreCase("tw") ? 1 : 0;
                MLog.d(TAG, String.format("language = %s", cty));
            }
            if (keyType == -1) {
                keyType = 0;
            }

            keyRecycler.setLayoutManager(keyLayoutManager);
            keyRecycler.addItemDecoration(keyDecoration);
            keyAdapter = new KeyboardAdapter(keyRecycler);
            keyRecycler.setAdapter(keyAdapter);
            keyAdapter.addRvItemListener(keyItemListener);
            movieRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
            movieRecycler.addItemDecoration(new ContentItemDecoration(getContext()));
            movieAdapter = new SearchMovieAdapter(movieRecycler);
            movieRecycler.setAdapter(movieAdapter);
            movieAdapter.addRvItemListener(movieListener);
            // Queues a first search while inputEdit is empty and currentKind is named defaultName,
            // so results show before anything is typed.
            Utils.sendMsg(handler, 5);

            pinyinKey.setOnClickListener(tabClickListener);
            zhuyinKey.setOnClickListener(tabClickListener);
            fullKey.setOnClickListener(tabClickListener);
            t9Key.setOnClickListener(tabClickListener);
            fullKey.setOnKeyListener(keyListener);
            t9Key.setOnKeyListener(keyListener);
            // Runs last because it touches the tabs, the key grid and both adapters; true also
            // moves focus to the active input tab.
            switchKeyMode(true);
        }
        return rootView;
    }

    /**
     * Applies inputType and keyType. It highlights the tabs, loads the key set and lays the
     * keyboard out in 6 columns (full) or 3 (T9). It always clears the typed text. focusTab moves focus
     * to the active input tab.
     */
    public final void switchKeyMode(boolean focusTab) {
        // keys stays null for type 2 and for unknown types; an unknown type takes the 6-column
        // path with no keys, leaving an empty grid.
        String[] keys = null;
        View editFocus = null;
        int keySpanCnt;
        switch (inputType) {
            case 0:
                editFocus = pinyinKey;
                pinyinKey.setShowState(true);
                zhuyinKey.setShowState(false);
                if (keyType != 0) {
                    keys = getResources().getStringArray(R.array.pinyin_key_t9);
                    fullKey.setShowState(false);
                    t9Key.setShowState(true);
                    keySpanCnt = 3;
                } else {
                    keys = pinyinKeys;
                    fullKey.setShowState(true);
                    t9Key.setShowState(false);
                    keySpanCnt = 6;
                }
                break;
            case 1:
                editFocus = zhuyinKey;
                pinyinKey.setShowState(false);
                zhuyinKey.setShowState(true);
                if (keyType != 0) {
                    keys = getResources().getStringArray(R.array.zhuyin_key_t9);
                    fullKey.setShowState(false);
                    t9Key.setShowState(true);
                    keySpanCnt = 3;
                } else {
                    keys = zhuyinKeys;
                    fullKey.setShowState(true);
                    t9Key.setShowState(false);
                    keySpanCnt = 6;
                }
                break;
            case 2:
                pinyinKey.setShowState(false);
                zhuyinKey.setShowState(false);
                // 0 columns marks the hidden-keyboard mode, handled after the text is cleared.
                keySpanCnt = 0;
                break;
            default:
                keySpanCnt = 6;
        }

        inputEdit.setText("");
        inputBuffer.setLength(0);

        // Hidden keyboard: both key containers become invisible, focus goes to inputEdit, and the
        // modes are not saved, because this returns before saveInt.
        if (keySpanCnt == 0) {
            keyRootLayout.setVisibility(View.INVISIBLE);
            keyRootFrame.setVisibility(View.INVISIBLE);
            ViewUtils.changeFocus(inputEdit, true, true);
            return;
        }

        if (inputEdit.isFocusable()) {
            ViewUtils.changeFocus(inputEdit, false, false);
        }

        // Only the 6-column layout counts as full; the decoration, the adapter and the paddings
        // all follow this one flag.
        boolean supportLongKey = keySpanCnt == 6;
        keyDecoration.fullMode = supportLongKey;
        if (supportLongKey) {
            keyRecycler.setPadding(fullPaddingLeft, 0, fullPaddingRight, 0);
        } else {
            keyRecycler.setPadding(t9PaddingLeft, 0, t9PaddingRight, 0);
        }

        // 保存输入模式
        settings.saveInt(getString(R.string.type_input_key), inputType);
        settings.saveInt(getString(R.string.type_key_key), keyType);

        keyRootLayout.setVisibility(View.VISIBLE);
        keyRootFrame.setVisibility(View.VISIBLE);

        // The column count is set before the adapter is refreshed below, so the new keys are laid
        // out in the new number of columns.
        keyLayoutManager.setSpanCount(keySpanCnt);
        keyAdapter.keys = keys;
        keyAdapter.fullKeyboard = supportLongKey;
        // No key array gives an empty grid of 0 items.
        keyAdapter.itemCount = keys == null ? 0 : keys.length;
        keyAdapter.notifyDataSetChanged();

        if (focusTab) {
            ViewUtils.changeFocus(editFocus, true, true);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refocuses the last focused result only if focus was in the results grid and there are
        // results; posted so it runs after resuming has finished.
        if (movieRootFrame.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS
                && (movieAdapter != null ? movieAdapter.itemCount : 0) > 0) {
            movieRootFrame.post(new Runnable() {
                @Override
                public final void run() {
                    movieAdapter.focusPosition(movieAdapter.focusedPosition);
                }
            });
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void execExStop() {
        super.execExStop();
    }

    @Override
    public final void execExDestroy() {
        // Unregisters from the event bus, stops VodManager loads, then breaks the links from the
        // touch listener, T9 popup, handler and tab and key listeners back to this fragment. The
        // handler loses its fragment and every queued message, so a pending message 5 never runs,
        // and anything VodManager still posts to it is dropped.
        super.execExDestroy();
        EventBus.getInstance().unregister(this);
        VodManager.getInstance().cancelLoading();
        VodManager.getInstance().clearPending();
        if (touchListener != null) {
            if (touchListener.gestureHandler != null) {
                touchListener.gestureHandler.target = null;
                touchListener.gestureHandler.callback = null;
                touchListener.gestureHandler = null;
            }
            touchListener.recyclerView = null;
            touchListener.fragment = null;
            touchListener = null;
        }
        if (t9Popup != null) {
            t9Popup.popupWindow.dismiss();
            if (t9Popup.itemListener != null) {
                t9Popup.itemListener.popup = null;
                t9Popup.itemListener = null;
            }
            t9Popup.host = null;
            t9Popup.keyTexts = null;
            t9Popup.contentView = null;
            t9Popup.popupWindow = null;
            t9Popup = null;
        }
        if (handler != null) {
            handler.fragment = null;
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (tabClickListener != null) {
            tabClickListener.fragment = null;
            tabClickListener = null;
        }
        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }
    }

    /**
     * Applies one key. "del" removes the last shown character and its part of inputBuffer, "empty"
     * clears both, a multi-character label opens the T9 popup, and any other key appends its label
     * to inputEdit and its romanization to inputBuffer. Only these edits then rename currentKind,
     * zero its cached page total and send message 5; an empty buffer on "del" or "empty" and the
     * popup return first. The word keys are tested before the length check, which would otherwise
     * send them to the popup.
     */
    public final void onKeyPressed(View view, String str, int position) {
        int strLen = str.length();
        if (str.equals("del")) {
            if (inputBuffer.length() == 0) {
                return;
            }
            final int len = inputEdit.getText().length();
            // For zhuyin, finds which key produced the last shown symbol; -1 for pinyin or an
            // unmatched symbol, which then removes one character. A symbol whose pinyin has two
            // letters shortens the buffer by 2.
            final int pos = inputType == 1 ? Arrays.asList(zhuyinKeys).indexOf(inputEdit.getText().subSequence(len - 1, len).toString()) : -1;
            inputEdit.getText().delete(len - 1, len);
            // A zhuyin key added its pinyin, which may be longer than the one character shown
            inputBuffer.setLength(inputBuffer.length() - (pos < 0 ? 1 : zhuyinToPinyin[pos].length()));
        } else if (str.equals("empty")) {
            // Nothing typed means nothing to clear and no new search.
            if (inputBuffer.length() == 0) {
                return;
            }
            inputBuffer.setLength(0);
            inputEdit.setText("");
        } else {
            // 处理长按键(T9)
            if (strLen > 1) {
                // The popup is built once and reused for later T9 keys.
                if (t9Popup == null) {
                    t9Popup = new T9InputPopup(this);
                }
                // 将按键上的字符逐个填入弹窗，多余的位置清空
                if (!TextUtils.isEmpty(str)) {
                    // Newlines in the label are dropped, then its characters fill the popup's five
                    // slots in order; a 3-character label fills slots 0 to 2 and blanks 3 and 4.
                    String keyChars = str.replaceAll("\n", "");
                    int charCount = keyChars.length();
                    int index;
                    for (index = 0; index < charCount; index++) {
                        t9Popup.keyTexts[index].setText(String.valueOf(keyChars.charAt(index)));
                    }
                    for (; index < 5; index++) {
                        t9Popup.keyTexts[index].setText("");
                    }
                }
                t9Popup.contentView.setBackgroundResource(R.drawable.bg_t9_default);
                // The popup is placed at the key's screen position minus the popup's offsetX and
                // offsetY.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                t9Popup.popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                        location[0] - t9Popup.offsetX, location[1] - t9Popup.offsetY);
                // Returns without changing the buffer or starting a search.
                return;
            }
            // Pinyin adds the full-layout label at the same position and zhuyin adds the pinyin
            // mapped for it, while inputEdit always gets the label itself; other input types leave
            // inputBuffer as it is.
            switch (inputType) {
                case 0:
                    inputBuffer.append(pinyinKeys[position]);
                    break;
                case 1:
                    inputBuffer.append(zhuyinToPinyin[position]);
                    break;
                default:
            }
            inputEdit.getText().append(str);
        }
        // An empty buffer brings back defaultName as the kind name; the cached page total is
        // zeroed because the query has changed.
        currentKind.setName(inputBuffer.length() == 0 ? defaultName : inputBuffer.toString());
        currentKind.setCachePageTotalNum(0);
        // 更新搜索页面
        Utils.sendMsg(handler, 5, 200L);
    }


    /**
     * Creates everything onCreateView relies on: settings, key arrays, the key layout manager,
     * paddings, listeners, the input buffer, the handler and the search kind, named by the
     * hot_search string with pid and kid -1.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyDecoration = new KeyItemDecoration(getContext());
        settings = AppAdapter.getInstance();

        Resources r = getResources();
        pinyinKeys = r.getStringArray(R.array.pinyin_key_full);
        zhuyinKeys = r.getStringArray(R.array.zhuyin_key_full);
        // Must line up index for index with zhuyinKeys, since onKeyPressed looks up both arrays
        // with the same position.
        zhuyinToPinyin = r.getStringArray(R.array.zhuyin2pinyin_arr);
        // Starts at 6 columns; switchKeyMode sets the real count.
        keyLayoutManager = new GridLayoutManager(getActivity(), 6);
        tabClickListener = new TabClickListener(this);
        keyListener = new KeyNavListener(this);
        fullPaddingLeft = (int) r.getDimension(R.dimen.search_key_rv_paddingLeft_full);
        t9PaddingLeft = (int) r.getDimension(R.dimen.search_key_rv_paddingLeft_t9);
        fullPaddingRight = (int) r.getDimension(R.dimen.search_key_rv_paddingRight_full);
        t9PaddingRight = (int) r.getDimension(R.dimen.search_key_rv_paddingRight_t9);
        keyItemListener = new KeyItemListener(this);
        movieListener = new MovieClickListener(this);
        inputBuffer = new StringBuilder();
        handler = new SearchHandler(this);

        currentKind = new VODKind();
        defaultName = getString(R.string.hot_search);
        currentKind.setName(defaultName);
        currentKind.setPid(-1);
        currentKind.setKid(-1);
    }
}
