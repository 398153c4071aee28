/*
 * Drives the main browse screen: a left list of top-level kinds, a right list of sub kinds, and a
 * five-column movie grid under a kind header and a classic sub-kind header. Data runs one way:
 * VodManager loads post messages to MainHandler, which fills an adapter and, for kinds, chains the
 * next load (1 loads sub kinds, 2 sends 5, 5 loads movies that return as 3). Item listeners turn
 * clicks, selection and D-pad keys into loads and focus moves. One pane root at a time is
 * FOCUS_AFTER_DESCENDANTS, the others blocked, and a posted task focuses a row once the change
 * applies. execExDestroy cancels loads and cuts back references.
 */
package app.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.data.VodManager;
import app.listener.ItemEventListener;
import app.search.ui.ContentAdapter;
import app.search.ui.ContentRefresh;
import app.search.ui.LeftKindAdapter;
import app.search.ui.LeftKindRefresh;
import app.search.ui.RightKindAdapter;
import app.search.ui.RightKindRefresh;
import app.util.GestureListener;
import p4.EventBus;
import app.util.ViewUtils;
import app.widget.ContentItemDecoration;
import app.widget.FilterPanel;
import app.widget.FilterPopup;
import app.widget.LaugPopup;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.linklib.utils.MLog;
import com.linklib.utils.Utils;
import com.zalvetor.MainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 主界面布局管理
 */
public class MainFragment extends BaseFragment {
	public static final String TAG = MainFragment.class.getSimpleName();

	public View rootView;

	/**
	 * The three pane roots; the one set to FOCUS_AFTER_DESCENDANTS is the active pane and the
	 * others stay blocked.
	 */
	public FrameLayout leftKindRoot;
	public FrameLayout rightKindRoot;
	public FrameLayout contentRoot;
	public TextView kindText;	//内容列表上方显示的分类名称TextView
	public RelativeLayout sortView;
	public TextView pageText;	//分页TextView
	public TextView tipsText;
	/**
	 * Shows the first classic kind under the selected sub kind; hidden when there is none.
	 */
	public TextView classicText;
	public TextView favText;
	public TextView searchText;
	public TextView laugText;
	/**
	 * UP from the first left kind moves focus here.
	 */
	public Button voiceButton;

	public RecyclerView leftKindList;
	public RecyclerView rightKindList;
	public RecyclerView contentList;	//内容列表

	public LeftKindAdapter leftKindAdapter;
	public RightKindAdapter rightKindAdapter;
	public ContentAdapter contentAdapter;

	public MainHandler handler;

	// region 事件响应监听
	public LeftKindListener leftKindListener;
	/**
	 * Kept so message 3 can reset its lastKeyCode.
	 */
	public ContentItemListener contentListener;
	public RightKindListener rightKindListener;

	public ContentGestureListener contentGesture;
	public LanguageClickListener languageClickListener;
	// endregion

	public VodManager vodManager;

	/**
	 * Raw kind text from message 3; the part up to and including the first '|' is drawn large.
	 */
	public String kindInfo;

	/**
	 * Non-null means the filter is applied: message 5 and all paging then use its kind and
	 * keyword.
	 */
	public FilterPanel filterPanel;

	/**
	 * Built on the first showFilterPopup and kept until execExDestroy.
	 */
	public FilterPopup popupWindow;

	public MainCallback callback;

// #region lifecycles
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d(TAG, "onCreate");
		// Handler and listeners are made once here, before onCreateView attaches them, so the same
		// objects serve every view creation.
		handler = new MainHandler(this);
		leftKindListener = new LeftKindListener(this);
		contentListener = new ContentItemListener(this);
		rightKindListener = new RightKindListener(this);
		languageClickListener = new LanguageClickListener(this);

		vodManager = VodManager.getInstance();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		MLog.d(TAG, "onActivityCreated");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
		MLog.d(TAG, "onCreateView");
		FragmentActivity activity = getActivity();
		// Each view and adapter is created only while its field is null, so later calls reuse the
		// same view tree and adapters.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.main_fragment, container, false);
		}
		if (null == leftKindRoot) {
			leftKindRoot = rootView.findViewById(R.id.main_kind_l_root);
		}
		if (null == rightKindRoot) {
			rightKindRoot = rootView.findViewById(R.id.main_kind_r_root);
		}
		if (null == sortView) {
			sortView = rootView.findViewById(R.id.main_content_sort_v);
		}
		if (null == contentRoot) {
			contentRoot = rootView.findViewById(R.id.main_content_root);
		}
		if (null == kindText) {
			kindText = rootView.findViewById(R.id.main_content_kind_v);
		}
		if (null == pageText) {
			pageText = rootView.findViewById(R.id.main_content_page_v);
		}
		if (null == tipsText) {
			tipsText = rootView.findViewById(R.id.main_tips_v);
		}
		if (null == classicText) {
			classicText = rootView.findViewById(R.id.main_content_classic_v);
			// Registered only when classicText is first found, so the logger is added once per
			// view tree.
			classicText.getViewTreeObserver().addOnGlobalFocusChangeListener(new FocusChangeLogger());
		}
		if (null == voiceButton) {
			voiceButton = rootView.findViewById(R.id.search_voice_btn);
		}
		// The click listeners below are set anew on every call, replacing the previous ones;
		// laugText, favText and searchText are also looked up each time.
		voiceButton.setOnClickListener(new SpeechClickListener(this));
		laugText = rootView.findViewById(R.id.laug_v);
		favText = rootView.findViewById(R.id.fav_v);
		searchText = rootView.findViewById(R.id.search_v);
		favText.setOnClickListener(new OpenFavHistoryListener(this));
		laugText.setOnClickListener(languageClickListener);
		searchText.setOnClickListener(new OpenSearchListener(this));
		classicText.setOnClickListener(new RefreshClickListener(this));
		// A tipsText click opens the filter popup, as MENU does from any list.
		tipsText.setOnClickListener(new FilterClickListener(this));

		if (null == leftKindList) {
			leftKindList = rootView.findViewById(R.id.main_kind_l_list);
			leftKindList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		}
		if (null == rightKindList) {
			rightKindList = rootView.findViewById(R.id.main_kind_r_list);
			rightKindList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
		}
		if (null == contentList) {
			contentList = rootView.findViewById(R.id.main_content_list);
			// Grid with 5 columns. Keys and paging here rely on contentAdapter.spanCount for row
			// and column tests.
			contentList.setItemViewCacheSize(10);	//默认为2
			contentList.setLayoutManager(new GridLayoutManager(activity, 5));
			contentList.addItemDecoration(new ContentItemDecoration(getContext()));
		}
		if (null == leftKindAdapter) {
			// Each adapter reports item clicks, selections and keys to its listener, where the
			// loads and focus moves below happen.
			leftKindAdapter = new LeftKindAdapter(leftKindList);
			leftKindList.setAdapter(leftKindAdapter);
			leftKindAdapter.addRvItemListener(leftKindListener);
		}
		if (null == rightKindAdapter) {
			rightKindAdapter = new RightKindAdapter(rightKindList);
			rightKindList.setAdapter(rightKindAdapter);
			rightKindAdapter.addRvItemListener(rightKindListener);
		}
		if (null == contentAdapter) {
			contentAdapter = new ContentAdapter(contentList);
			contentList.setAdapter(contentAdapter);
			contentAdapter.addRvItemListener(contentListener);
			contentAdapter.setFocusEnabled(true);
		}
		if (null == contentGesture) {
			// Touch flings on the grid page it, and a long press opens the filter popup.
			contentGesture = new ContentGestureListener(this, contentList);
			contentList.addOnItemTouchListener(contentGesture);
		}

		// Header listeners are replaced on each call; they hold this fragment and read its fields
		// at event time.
		kindText.setOnClickListener(new VodKindClickListener(this));
		kindText.setOnFocusChangeListener(new KindFocusListener(this));
		// kindText and classicText pair up: LEFT from classicText focuses kindText, and each one's
		// focus listener sets both text colours.
		kindText.setOnKeyListener(new KindKeyListener(this));
		classicText.setOnFocusChangeListener(new ClassicFocusListener(this));
		classicText.setOnKeyListener(new ClassicKeyListener(this));

		return rootView;
	}

	@Override
	public final void onResume() {
		super.onResume();

		MLog.d(TAG, "onResume");

		// FOCUS_AFTER_DESCENDANTS marks the active pane, and the other panes are blocked. Content
		// is checked first, then the right list, then the left list, and only the first active
		// pane gets its selection back. The post defers focusing until after layout.
		if (contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			//检测到内容列表获取焦点
			if ((contentAdapter != null ? contentAdapter.count : 0) > 0) {
				contentList.post(new Runnable() {
					@Override
					public void run() {
						// selectedPosition is the last grid item reported through onItemSelected.
						contentAdapter.focusPosition(contentAdapter.selectedPosition);
					}
				});
			}
		} else if (rightKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			if ((rightKindAdapter != null ? rightKindAdapter.count : 0) > 0) {
				rightKindList.post(new Runnable() {
					@Override
					public void run() {
						rightKindAdapter.focusPosition(rightKindAdapter.selectedPosition);
					}
				});
			}
		} else if (leftKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
			if ((leftKindAdapter != null ? leftKindAdapter.count : 0) > 0) {
				rightKindList.post(new Runnable() {
					@Override
					public void run() {
						leftKindAdapter.focusPosition(leftKindAdapter.selectedPosition);
					}
				});
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();

		MLog.d(TAG, "onPause");
	}

	@Override
	public final void onStart() {
		super.onStart();

		MLog.d(TAG, "onStart");
	}

	@Override
	public final void execExStop() {
		super.execExStop();
		MLog.d(TAG, "execExStop");
	}
	// #endregion

	public List<VODKind> kinds = new ArrayList<>();
	/**
	 * The kind content and paging load from; set by the right list, by DOWN from classicText, or
	 * by the filter panel on message 5.
	 */
	public VODKind currentKind;
	/**
	 * First classic kind under the selected sub kind, or null when there is none; classicText
	 * shows its name and ClassicFocusListener loads it.
	 */
	public VODKind currentSubKind;

	@Override
	public final void execExDestroy() {
		super.execExDestroy();

		MLog.d(TAG, "execExDestroy");

		// Event bus delivery to this fragment stops before its fields are cleared.
		EventBus.getInstance().unregister(this);

		// Both kinds of load are cancelled before vodManager is cleared, since loads in flight
		// report back through handler.
		vodManager.cancelKindLoad();
		vodManager.cancelLoad();
		vodManager = null;

		// Back references from the popup and adapters to this fragment and its views are cut so
		// those objects no longer hold it.
		if (null != popupWindow) {
			popupWindow.fragment = null;
			popupWindow.anchor = null;
			if (null != popupWindow.optionAdapter) {
				popupWindow.optionAdapter.owner = null;
				popupWindow.optionAdapter = null;
			}
			popupWindow = null;
		}

		if (null != leftKindAdapter) {
			leftKindAdapter.recyclerView = null;
			leftKindAdapter.itemListener = null;
			leftKindAdapter.release();
			leftKindAdapter = null;
		}

		if (null != rightKindAdapter) {
			rightKindAdapter.recyclerView = null;
			rightKindAdapter.itemListener = null;
			rightKindAdapter.release();
			rightKindAdapter = null;
		}

		if (null != contentGesture) {
			if (null != contentGesture.gestureHandler) {
				contentGesture.gestureHandler.callback = null;
				contentGesture.gestureHandler.target = null;
				contentGesture.gestureHandler = null;
			}

			contentGesture.recyclerView = null;
			contentGesture.fragment = null;
			contentGesture = null;
		}

		if (null != handler) {
			// Passing null removes every pending message and posted runnable on this handler
			// before its fragment reference is dropped.
			handler.removeCallbacksAndMessages(null);
			handler.fragment = null;
			handler = null;
		}
	}

// #region 逻辑处理
	// region ItemListeners
	/**
	 * 一级分类的列表项监听
	 */
	public static final class LeftKindListener implements ItemEventListener {

		/**
		 * Each callback returns at once while this is null.
		 */
		public MainFragment fragment;

		public LeftKindListener(MainFragment fragment) {

			this.fragment = fragment;
		}

		@Override
		public final void onItemClick(View view, int position) {
			if (null == this.fragment) {
				return;
			}
			// True when the left pane's descendants are blocked, i.e. the click did not come from
			// a focused left pane. In that case auto-select is switched on only for the length of
			// this click and switched off again at the end.
			boolean leftKindBlocked = fragment.leftKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
			if (leftKindBlocked) {
				fragment.leftKindAdapter.startAutoSelect();
			}

			// Re-clicking the selected item does nothing. Otherwise loads for the old kind are
			// cancelled before the sub kinds of the new one are requested, and those arrive as
			// message 2.
			if (position != fragment.leftKindAdapter.selectedPosition) {
				VodManager.getInstance().cancelLoad();
				VodManager.getInstance().cancelKindLoad();

				// Update highlighting.
				fragment.leftKindAdapter.selectedPosition = position;

				//更新右边列表
				VodManager loader = VodManager.getInstance();
				Context context = fragment.getContext();
				// Message 2 then picks the first sub kind and sends message 5, so content follows
				// without another click.
				loader.loadSubKinds(context, fragment.handler, fragment.leftKindAdapter.getItem(position));
			}

			if (leftKindBlocked) {
				fragment.leftKindAdapter.stopAutoSelect();
			}
		}

		/**
		 * Selection by moving focus does the same reload as a click, without the auto-select
		 * bracketing.
		 */
		@Override
		public final void onItemSelected(int position) {
			MLog.d(TAG, String.format("PKind onItemSelected %d", position));
			if (null == this.fragment) {
				return;
			}
			if (position != fragment.leftKindAdapter.selectedPosition) {
				VodManager.getInstance().cancelLoad();
				VodManager.getInstance().cancelKindLoad();

				// selectedPosition changes before the load starts, so selecting this row again
				// before results arrive does nothing.
				fragment.leftKindAdapter.selectedPosition = position;

				VodManager loader = VodManager.getInstance();
				Context context = fragment.getContext();
				loader.loadSubKinds(context, fragment.handler, fragment.leftKindAdapter.getItem(position));
			}
		}

		@Override
		public final void onItemKey(int position, int keyCode) {
			if (null == this.fragment) {
				return;
			}
			// Keys arrive with the row position; RIGHT, UP and MENU are handled and all others do
			// nothing.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Focus moves right only when the right list has items. Otherwise the key is
				// ignored and focus stays in the left list.
				if (fragment.rightKindAdapter.count > 0) {
					fragment.leftKindAdapter.stopAutoSelect(); //停止自动选中
					// The left pane is switched off and blocked before the right root is switched
					// on; the posted task then focuses the right list once those changes apply.
					ViewUtils.setFocus(fragment.leftKindRoot, false, false);
					ViewUtils.setFocus(fragment.leftKindList, false, false);
					fragment.leftKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					ViewUtils.setFocus(fragment.rightKindRoot, true, false);
					fragment.contentList.post(new RightKindFocusResetTask(this));
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// UP from the first item moves focus to the voice button.
				if (position <= 0) {
					// Lower rows keep UP for normal movement within the list.
					ViewUtils.setFocus(fragment.voiceButton, true, false);
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				// MENU opens the filter popup from any row, the same in every pane.
				fragment.showFilterPopup();
			}
		}
	}

	/**
	 * 内容列表项监听
	 */
	public static final class ContentItemListener implements ItemEventListener {

		public MainFragment fragment;

		/**
		 * -1 when no page load started by a key is pending.
		 */
		public int lastKeyCode;

		public ContentItemListener(MainFragment fragment) {
			this.fragment = fragment;

			lastKeyCode = -1;
		}

		@Override
		public final void onItemClick(View view, int position) {
			if (null == this.fragment) {
				return;
			}
			VODMovie movie = null;
			// A position outside the list is swallowed and leaves movie null, so nothing opens.
			try {
				movie = fragment.contentAdapter.movies.get(position);
			} catch (Exception e) {
				//位置无效时忽略
			}
			if (null != movie) {
				FragmentActivity activity = fragment.getActivity();
				// The detail page is opened only when the host activity is MainActivity.
				if (activity instanceof MainActivity) {
					((MainActivity) activity).changeFragment(DetailFragment.newInstance(fragment.getContext(), movie));
				}
			}
		}

		@Override
		public final void onItemSelected(int position) {
			if (null == this.fragment) {
				return;
			}
			// onResume focuses this position again when the grid is the active pane.
			fragment.contentAdapter.selectedPosition = position;
		}

		@Override
		public final void onItemKey(int position, int keyCode) {
			//判断翻页以及翻页加载的次数
			if (null == this.fragment) {
				return;
			}
			VodManager manager = VodManager.getInstance();
			// A different key from the last one cancels loads still in flight, and with them the
			// block: lastKeyCode stops a repeated key of the same direction from starting another
			// page load until message 3 (or such a cancel) resets it to -1.
			if (lastKeyCode != keyCode) {
				manager.cancelLoad();
				manager.cancelPageLoad();
				lastKeyCode = -1;
			}
			// With spanCount 5, UP at positions 0 to 4 starts paging, while UP at position 7 just
			// moves focus up one row.
			if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Paging up starts only from the first row, and only once per run of UP presses.
				if (position < fragment.contentAdapter.spanCount && lastKeyCode != KeyEvent.KEYCODE_DPAD_UP) {
					//上翻页
					if (fragment.currentKind != null) {
						// On the first page, focus leaves the grid for the header. It goes to
						// classicText when currentKind is the kind shown there, otherwise to
						// kindText.
						if (fragment.currentKind.getUiPageIndex() == 0) {
							if (fragment.currentKind.getName().equals(fragment.classicText.getText().toString())) {
								ViewUtils.setFocus(fragment.classicText, true, true);
							} else {
								ViewUtils.setFocus(fragment.kindText, true, true);
							}
							// The grid's focus is turned off and its selection cleared after the
							// header takes focus, so the header keeps it.
							fragment.contentAdapter.setFocusEnabled(false);
							fragment.contentAdapter.clearSelection();
							ViewUtils.setFocus(fragment.contentList, false, false);
						} else {
							final boolean isFilter = fragment.isFilterPanelShown();
							// With the filter applied its keyword narrows the page; otherwise the
							// keyword is empty.
							final String keyword = isFilter ? fragment.filterPanel.keyword : "";

							VodManager loader = VodManager.getInstance();
							Context context = fragment.getContext();
							// true for upward paging and false for downward, both here and in the
							// fling handlers. Results come back as message 3.
							loader.loadPage(fragment.currentKind, context, true, false, fragment.handler, 3, keyword);
							// Stored only when a load starts, so leaving the grid from the first
							// page never blocks the next UP.
							lastKeyCode = keyCode;
						}
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				// Any DOWN in the grid drops classicText's focus, whether or not a page loads.
				ViewUtils.setFocus(fragment.classicText, false, false);
				// && binds tighter than ||, so loading is skipped if the item is in the first row
				// while more than one row exists, or if the last key was already DOWN. With
				// spanCount 5 and count 12, position 3 skips and position 7 loads. With count 5,
				// position 3 loads.
				if ((position < fragment.contentAdapter.spanCount) && (fragment.contentAdapter.spanCount < fragment.contentAdapter.count)
						|| (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
					//仍在当前页内，不加载
				} else {
					//加载下一页数据
					if (fragment.currentKind != null) {
						// Paging down follows the same keyword rule as paging up.
						final boolean isFilter = fragment.isFilterPanelShown();
						final String keyword = isFilter ? fragment.filterPanel.keyword : "";

						VodManager loader = VodManager.getInstance();
						Context context = fragment.getContext();
						loader.loadPage(fragment.currentKind, context, false, false, fragment.handler, 3, keyword);
						lastKeyCode = keyCode;
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				// Only the first column hands focus left. With spanCount 5 that is positions 0, 5
				// and 10.
				if (0 == position % fragment.contentAdapter.spanCount) {
					//左键失焦
					fragment.contentAdapter.setFocusEnabled(false);
					fragment.contentAdapter.clearSelection();
					// Focus is taken off the grid and its root before the right pane is switched
					// on.
					ViewUtils.setFocus(fragment.contentRoot, false, false);
					ViewUtils.setFocus(fragment.contentList, false, false);
					// A blocked contentRoot makes the right pane the active one for onResume and
					// for the empty-page check in message 3.
					fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					ViewUtils.setFocus(fragment.rightKindRoot, true, false);
					ViewUtils.setFocus(fragment.rightKindList, true, true);
					//保持焦点到右侧边
					fragment.rightKindList.post(new ListFocusResetTask(this));
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				fragment.showFilterPopup();
			}
		}
	}

	/**
	 * 二级分类的列表项监听
	 */
	public static final class RightKindListener implements ItemEventListener {

		public MainFragment fragment;

		public RightKindListener(MainFragment fragment) {

			this.fragment = fragment;
		}

		@Override
		public final void onItemClick(View view, int position) {
			if (null == this.fragment) {
				return;
			}
			// Same pattern as the left list: auto-select is on only while this click is handled
			// with the right pane blocked.
			boolean rightKindBlocked = fragment.rightKindRoot.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS;
			if (rightKindBlocked) {
				fragment.rightKindAdapter.startAutoSelect();
			}
			// A click on the current row only runs the auto-select bracket; the lists and content
			// stay as they are.
			if (position != fragment.rightKindAdapter.selectedPosition) {

				// Pending movie and kind loads are dropped so the old sub kind's page cannot
				// arrive after the switch.
				VodManager.getInstance().cancelLoad();
				VodManager.getInstance().cancelKindLoad();

				// Update highlighting.
				fragment.rightKindAdapter.selectedPosition = position;

				//找到当前选中的分类
				fragment.currentKind = fragment.rightKindAdapter.getItem(position);
				//更新经典顶级分类数据
				fragment.kinds = DBMgr.Ins().queryVodKindsForPid(fragment.currentKind.getKid());
				// classicText is hidden and currentSubKind cleared first, so a sub kind without
				// classic kinds shows no stale header.
				fragment.classicText.setVisibility(View.GONE);
				fragment.currentSubKind = null;
				// The lookup above runs synchronously, so the header is settled before message 5
				// fires 100 ms later.
				if (!fragment.kinds.isEmpty()) {
					// The first classic kind becomes currentSubKind, which ClassicFocusListener
					// loads when classicText gets focus.
					fragment.currentSubKind = fragment.kinds.get(0);
					fragment.classicText.setVisibility(View.VISIBLE);
					fragment.classicText.setText(fragment.kinds.get(0).getName());
				}

				// The panel is torn down because message 5 would otherwise load the panel's kind
				// and keyword instead of the kind just selected here.
				if (fragment.filterPanel != null) {
					// Once dismissed and unlinked, the panel object is dropped; isFilterPanelShown
					// then returns false and paging uses the empty keyword.
					fragment.filterPanel.dismiss();
					fragment.filterPanel.listener = null;
					fragment.filterPanel.window = null;
					fragment.filterPanel.focusView = null;
					fragment.filterPanel.anchorView = null;
					fragment.filterPanel = null;
				}
				//延时刷新内容列表
				Utils.sendMsg(fragment.handler, 5, 100L);
			}

			if (rightKindBlocked) {
				fragment.rightKindAdapter.stopAutoSelect();
			}
		}

		/**
		 * Moving focus onto a sub kind reloads as a click does, without the auto-select
		 * bracketing.
		 */
		@Override
		public final void onItemSelected(int position) {
			MLog.d(TAG, "CKind onItemSelected " + position);
			if (null == this.fragment) {
				return;
			}
			if (position != fragment.rightKindAdapter.selectedPosition) {
				VodManager.getInstance().cancelLoad();
				VodManager.getInstance().cancelKindLoad();
				// Update highlighting.
				fragment.rightKindAdapter.selectedPosition = position;

				//找到当前选中的分类
				fragment.currentKind = fragment.rightKindAdapter.getItem(position);
				//更新经典顶级分类数据
				fragment.kinds = DBMgr.Ins().queryVodKindsForPid(fragment.currentKind.getKid());
				fragment.classicText.setVisibility(View.GONE);
				fragment.currentSubKind = null;
				if (!fragment.kinds.isEmpty()) {
					fragment.currentSubKind = fragment.kinds.get(0);
					fragment.classicText.setVisibility(View.VISIBLE);
					fragment.classicText.setText(fragment.kinds.get(0).getName());
				}
				// Same filter teardown as in onItemClick.
				if (fragment.filterPanel != null) {
					fragment.filterPanel.dismiss();
					fragment.filterPanel.listener = null;
					fragment.filterPanel.window = null;
					fragment.filterPanel.focusView = null;
					fragment.filterPanel.anchorView = null;
					fragment.filterPanel = null;
				}

				// Message 5 arrives 100 ms later and loads movies for the new currentKind, which
				// come back as message 3.
				Utils.sendMsg(fragment.handler, 5, 100L);
			}
		}

		@Override
		public final void onItemKey(int position, int keyCode) {
			if (null == this.fragment) {
				return;
			}
			// LEFT is not gated on the left list's count; LeftKindFocusResetTask focuses its
			// selected row after the right pane is blocked.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				fragment.rightKindAdapter.stopAutoSelect();
				ViewUtils.setFocus(fragment.rightKindRoot, false, false);
				ViewUtils.setFocus(fragment.rightKindList, false, false);
				// Blocking the right pane makes it inactive for onResume and for the auto-select
				// check in onItemClick.
				fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				ViewUtils.setFocus(fragment.leftKindRoot, true, false);
				fragment.leftKindList.post(new LeftKindFocusResetTask(this));
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Focus enters the grid only when it has items. Content focus is disabled first
				// and re-enabled by the posted task after the move.
				if (fragment.contentAdapter.count > 0) {
					fragment.contentAdapter.setFocusEnabled(false);
					fragment.rightKindAdapter.stopAutoSelect(); //停止自动选中
					ViewUtils.setFocus(fragment.rightKindRoot, false, false);
					ViewUtils.setFocus(fragment.rightKindList, false, false);
					// The right pane is blocked and the content root switched on before the posted
					// task unblocks the grid's items and focuses item 0.
					fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
					ViewUtils.setFocus(fragment.contentRoot, true, false);
					ViewUtils.setFocus(fragment.contentList, true, true);
					fragment.contentList.post(new ContentFocusResetTask(this));
				}
			} else if (keyCode == KeyEvent.KEYCODE_MENU) {
				fragment.showFilterPopup();
			}
		}
	}
	// endregion

	// region Listeners
	public static final class ContentGestureListener extends GestureListener {

		public MainFragment fragment;

		public ContentGestureListener(MainFragment fragment, RecyclerView view) {
			super(view);
			this.fragment = fragment;
		}

		@Override
		public final void onFlingUp() {
			MLog.d(TAG, "onFlingUp");

			// Pending loads are cancelled first, so one fling starts at most one page load. With
			// no currentKind nothing is requested.
			VodManager vm = VodManager.getInstance();
			vm.cancelLoad();
			vm.cancelPageLoad();
			if (fragment.currentKind != null) {
				final boolean isFilter = fragment.isFilterPanelShown();
				final String keyword = isFilter ? fragment.filterPanel.keyword : "";

				// Unlike the UP key, a fling has no first-row or first-page test and sets no
				// lastKeyCode, so every fling requests a page.
				vm.loadPage(fragment.currentKind, fragment.getContext(), true, false, fragment.handler, 3, keyword);
			}
		}

		@Override
		public final void onFlingHorizontal() {
		}

		@Override
		public final void onFlingDown() {
			VodManager vm = VodManager.getInstance();
			vm.cancelLoad();
			vm.cancelPageLoad();
			if (fragment.currentKind != null) {
				final boolean isFilter = fragment.isFilterPanelShown();
				final String keyword = isFilter ? fragment.filterPanel.keyword : "";

				// Mirrors onFlingUp with the downward flag.
				vm.loadPage(fragment.currentKind, fragment.getContext(), false, false, fragment.handler, 3, keyword);
			}
		}

		@Override
		public final void onLongPress() {
			// A long press on the grid stands in for the MENU key.
			fragment.showFilterPopup();
		}
	}

	/**
	 * 处理数据加载结果的消息
	 */
	public static final class MainHandler extends Handler {

		public MainFragment fragment;

		/**
		 * Bound to the looper of the creating thread, which is the main thread when built in
		 * onCreate.
		 */
		public MainHandler(MainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void handleMessage(Message msg) {

			// After teardown sets fragment to null, messages that are still delivered return here
			// without touching views.
			if (null == fragment) {
				return;
			}

			final Bundle datas;
			// Message codes handled here: 1 top-level kinds, 2 sub kinds, 3 content page, 5 reload
			// content, 6 toast, 23 filter options. Other codes are ignored.
			switch (msg.what) {

				//一级分类数据
				case 1: {
					datas = msg.getData();
					if (null != datas) {
						// An adapter cleared by execExDestroy makes the message do nothing.
						if (null != fragment.leftKindAdapter) {
							//更新一级菜单
							final LeftKindAdapter adapter = fragment.leftKindAdapter;
							// The list is read by the load_datas string key, the same key used for
							// sub kinds and for movies.
							final List<VODKind> kinds = datas.getParcelableArrayList(fragment.getString(R.string.load_datas));
							// The old list is cleared before being dropped, so the adapter never
							// keeps items from the previous result.
							if (null != adapter.kinds) {
								adapter.kinds.clear();
								adapter.kinds = null;
							}
							adapter.kinds = kinds;
							// A missing list counts as zero items and leaves the pane empty.
							adapter.count = null == kinds ? 0 : kinds.size();
							adapter.notifyDataSetChanged();
							// The refresh task runs on the list after the data change has been
							// queued.
							adapter.recyclerView.post(new LeftKindRefresh(adapter));
							//默认选择第一个并更新相关的数据
							if (fragment.leftKindAdapter.count > 0) {
								VodManager loader = VodManager.getInstance();
								Context context = fragment.getContext();
								// The first top-level kind's sub kinds are loaded at once, so the
								// right list fills without user input.
								loader.loadSubKinds(context, fragment.handler, fragment.leftKindAdapter.getItem(0));
							}
						}
					}
				} break;

				//二级分类数据
				case 2: {
					datas = msg.getData();
					if (null != datas) {

						if (fragment.rightKindAdapter != null) {
							//更新内容列表
							ArrayList<VODKind> kinds = datas.getParcelableArrayList("classicVodKinds");
							// classicText is shown only when the classic list has entries, and it
							// then names the first of them, which also becomes currentSubKind (else null).
							fragment.classicText.setVisibility(View.GONE);
							fragment.currentSubKind = null;
							if (!kinds.isEmpty()) {
								fragment.classicText.setVisibility(View.VISIBLE);
								fragment.classicText.setText(kinds.get(0).getName());
								fragment.currentSubKind = kinds.get(0);
							}
							final RightKindAdapter adapter = fragment.rightKindAdapter;
							final List<VODKind> rightKinds = datas.getParcelableArrayList(fragment.getString(R.string.load_datas));
							if (null != adapter.kinds) {
								adapter.kinds.clear();
								adapter.kinds = null;
							}
							adapter.kinds = rightKinds;
							adapter.count = null == rightKinds ? 0 : rightKinds.size();
							adapter.notifyDataSetChanged();
							adapter.recyclerView.post(new RightKindRefresh(adapter));
						}
						// Selects the first sub kind and sends message 5 at once, so content loads
						// without a click.
						if (fragment.rightKindAdapter.count > 0) {
							// Message 5 reads currentKind, so it has to be set before the message
							// is sent.
							fragment.currentKind = fragment.rightKindAdapter.getItem(0);
							//模拟第一次点击
							Utils.sendMsg(fragment.handler, 5);
						}
					}

				} break;

				//内容列表数据
				case 3: {
					datas = msg.getData();
					if (null != datas) {
						if (null != fragment.contentAdapter) {
							//更新内容列表
							final ContentAdapter adapter = fragment.contentAdapter;
							final List<VODMovie> movies = datas.getParcelableArrayList(fragment.getString(R.string.load_datas));
							if (null != adapter.movies) {
								adapter.movies.clear();
								adapter.movies = null;
							}
							adapter.movies = movies;
							// count drives the RIGHT, DOWN and empty-page checks, so an empty page
							// keeps focus out of the grid.
							adapter.count = null == movies ? 0 : movies.size();
							adapter.notifyDataSetChanged();
							adapter.recyclerView.post(new ContentRefresh(adapter));
							// An empty page while the grid holds focus would leave focus nowhere,
							// so focus goes back to the right list. The posted task unblocks that
							// pane after the focus change has been applied.
							boolean focusedPageEmpty = fragment.contentAdapter.count <= 0 && fragment.contentRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS;
							if(focusedPageEmpty){
								// The grid's focus is turned off and its selection cleared, as
								// with LEFT from the first column.
								fragment.contentAdapter.setFocusEnabled(false);
								fragment.contentAdapter.clearSelection();
								ViewUtils.setFocus(fragment.contentRoot, false, false);
								ViewUtils.setFocus(fragment.contentList, false, false);
								fragment.contentRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
								//右边获取焦点
								ViewUtils.setFocus(fragment.rightKindRoot, true, false);
								ViewUtils.setFocus(fragment.rightKindList, true, true);
								fragment.rightKindList.post(new Runnable() {
									@Override
									public void run() {
										// Auto-select is switched on here, as for a focused right
										// pane.
										fragment.rightKindRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
										fragment.rightKindAdapter.startAutoSelect();
									}
								});
							}

							final Resources res = fragment.getResources();
							// Read by the kind_info_key string; the lines below call indexOf on
							// it, so the bundle has to carry this value.
							fragment.kindInfo = datas.getString(fragment.getString(R.string.kind_info_key));
							// indexOf returns -1 when there is no "|", so after the increment
							// splitIndex is 0 and the small size covers the whole text. For
							// "Action|12" indexOf gives 6, splitIndex becomes 7, the big size
							// covers "Action|" and the small size covers "12".
							int splitIndex = fragment.kindInfo.indexOf("|");
							splitIndex ++;
							SpannableString ss = new SpannableString(fragment.kindInfo);
							ss.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.main_kind_big_textsize)), 0, splitIndex,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							ss.setSpan(new AbsoluteSizeSpan((int) res.getDimension(R.dimen.main_kind_small_textsize)), splitIndex >= 0 ? splitIndex : 0, ss.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							fragment.kindText.setText(ss);

							fragment.pageText.setText(datas.getString(res.getString(R.string.page_info_key)));
						}
					}
					// This reset runs even when the bundle is null, so the next paging key or
					// fling can always start a load again.
					fragment.contentListener.lastKeyCode = -1;
				} break;

				//筛选条件数据
				case 23: {
					datas = msg.getData();
					if (null != datas) {
						ArrayList categories = datas.getParcelableArrayList(fragment.getString(R.string.load_filter_category_datas));
						ArrayList areas = datas.getParcelableArrayList(fragment.getString(R.string.load_filter_area_datas));
						ArrayList languages = datas.getParcelableArrayList(fragment.getString(R.string.load_filter_language_datas));

						// Filter options that arrive while no panel exists are dropped.
						final FilterPanel panel = fragment.filterPanel;
						if (null != panel) {
							panel.categoryAdapter.setItems(categories);
							panel.areaAdapter.setItems(areas);
							panel.languageAdapter.setItems(languages);
							panel.yearAdapter.yearFilter = panel.yearFilter;
							panel.yearAdapter.currentYear = Calendar.getInstance().get(Calendar.YEAR);
							// The year list size is fixed, its selection is reset to the first
							// entry, and the current year is read from the device calendar on each
							// delivery.
							panel.yearAdapter.count = 41;
							panel.yearAdapter.selectedPosition = 0;
							panel.yearAdapter.notifyDataSetChanged();
							// Filter data is always stored in the adapters, but views are redrawn
							// only while the panel window is showing.
							if (panel.window.isShowing()) {
								panel.updateViews(null, null,
										panel.anchorView,
										panel.focusView,
										panel.categoryAdapter,
										null);
							}
						}
					}
				} break;

				//显示toast
				case 6: {
					datas = msg.getData();
					if (null != datas) {
						// The toast text and its int parameters are read by the info_key and
						// toast_params_key strings.
						String toastInfo = datas.getString(fragment.getString(R.string.info_key));
						final int[] toastParams = datas.getIntArray(fragment.getString(R.string.toast_params_key));
						// A missing array counts as zero parameters, which the check below drops.
						final int paramCount = null == toastParams ? 0 : toastParams.length;
						// A toast is shown only when exactly four int parameters are supplied. Any
						// other count drops the message silently.
						if (paramCount == 4) {
							ViewUtils.showToast(fragment.getActivity(),
									toastInfo,
									toastParams[0],
									toastParams[1],
									toastParams[2],
									toastParams[3]); //显示文本toast
						}
					}
				} break;

				//刷新内容列表
				case 5: {

					// isFilterPanelShown only checks that filterPanel is non-null, not that its
					// window is visible. When it is set, the panel's kind replaces currentKind, so
					// later paging also uses the filtered kind.
					boolean isFilter = fragment.isFilterPanelShown();
					final String keyword = isFilter ? fragment.filterPanel.keyword : "";

					VodManager loader = VodManager.getInstance();
					Context context = fragment.getContext();

					if (isFilter) {
						final VODKind k = fragment.filterPanel.kind;
						// Stays in currentKind until a sub kind is clicked or selected, which
						// drops the panel and sets currentKind again.
						fragment.currentKind = k;
					}

					// Movies arrive as message 3, which fills the grid and resets lastKeyCode.
					loader.loadMovies(fragment.currentKind, context, fragment.handler, 3, keyword);
				} break;
			}
		}
	}

	public static final class LanguageClickListener implements View.OnClickListener {

		public MainFragment fragment;

		public LanguageClickListener(MainFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onClick(View v) {

			final int vid = v.getId();

			if (vid == R.id.laug_v) {
				// Requires the host activity to be MainActivity. Only the view with id laug_v
				// opens a popup, and any other id is ignored.
				LaugPopup pw = new LaugPopup((MainActivity) fragment.getActivity());
				// 需要传递当前view
				View parent = (View) v.getParent();
				// The popup is centred on the parent of the clicked view.
				pw.window.showAtLocation(parent, Gravity.CENTER, 0, 0);
			}
		}
	}
	// endregion
// #endregion

// #region Filter panel.

	public final void showFilterPopup() {
		// The popup is built once and reused on later calls. It is shown centered over rootView.
		if (null == popupWindow) {
			// FilterPopup holds this fragment; execExDestroy clears that link.
			popupWindow = new FilterPopup(this);
		}
		popupWindow.window.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	/**
	 * True whenever a panel object exists, whether or not its window is showing.
	 */
	public final boolean isFilterPanelShown() {
		return null != filterPanel;
	}
// #endregion

	public interface MainCallback {
		void changeFragment(Fragment fragment);
	}
}
