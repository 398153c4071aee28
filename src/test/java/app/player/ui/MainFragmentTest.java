/*
 * Exercises MainFragment once VodScreen has passed the login gate. It drives the fragment the way
 * a remote or touch user would: focus changes, key events on list items, clicks, flings, and
 * messages posted to its handler. The helpers wait through VodScreen.await for asynchronous loads
 * and for list items to be laid out. They then compare the kind label, the page label and the
 * adapter contents. Each test builds a new VodScreen and stops it afterwards.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODKind;
import com.datas.VODMovie;
import com.linklib.utils.Utils;
import com.zalvetor.VodScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.search.ui.ItemAdapter;
import app.util.ViewUtils;
import app.widget.FilterAdapter;

/** MainFragment behind the login gate, driven through its views and handler. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w1280dp-h720dp-land")
public class MainFragmentTest {
    private VodScreen screen;
    private MainFragment f;

    @Before
    public void setUp() throws Exception {
        screen = new VodScreen();
        screen.passGate();
        f = screen.fragment;
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    private View item(ItemAdapter a, int position) throws Exception {
        // The holder is null until the list has laid out that position, so this waits for it
        // before returning the item view.
        screen.await(() -> a.recyclerView.findViewHolderForAdapterPosition(position) != null);
        return a.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void awaitPage(String kind, String page) throws Exception {
        // Both labels must match at once, so a screen showing the new kind with the old page does
        // not pass.
        screen.await(() -> kind.equals(f.kindText.getText().toString()) && page.equals(f.pageText.getText().toString()));
    }

    private static boolean focused(ItemAdapter a, int position) {
        RecyclerView.ViewHolder h = a.recyclerView.findViewHolderForAdapterPosition(position);
        // Returns false rather than throwing when the item is not laid out, so it can be polled.
        return h != null && h.itemView.isFocused();
    }

    /** keyCode on item position of a, which takes the focus first (its pane must be active). */
    private void key(ItemAdapter a, int position, int keyCode) throws Exception {
        View v = item(a, position);
        assertTrue(v.requestFocus());
        // The event goes to the item view itself, not through the activity, and only as
        // ACTION_DOWN.
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private void key(int position, int keyCode) throws Exception {
        key(f.contentAdapter, position, keyCode);
    }

    /** The top-level kind 电影 (23 movies, 3 pages) as the current kind. */
    private void showFilms() throws Exception {
        // Message 5 makes the fragment load the first page of currentKind, as the awaited labels
        // show. Kind 1 has 23 movies spread over three pages.
        f.currentKind = DBMgr.Ins().queryVodKind(1);
        Utils.sendMsg(f.handler, 5);
        awaitPage("电影|23", "1/3");
    }

    @Test
    public void focusOrClickChoosesKindAndSubKind() throws Exception {
        item(f.leftKindAdapter, 1).requestFocus();
        awaitPage("国产剧|2", "1/1");
        assertEquals("港台剧", f.rightKindAdapter.getItem(1).getName());
        item(f.rightKindAdapter, 1).performClick();
        awaitPage("港台剧|1", "1/1");
        assertEquals(1, f.rightKindAdapter.selectedPosition);
    }

    @Test
    public void dpadMovesBetweenPanesAndPagesByKeysAndFlingUpToTheEdges() throws Exception {
        // RIGHT walks from the left kind list to the first sub-kind, and RIGHT again to the first
        // movie.
        key(f.leftKindAdapter, 0, KeyEvent.KEYCODE_DPAD_RIGHT);
        screen.await(() -> focused(f.rightKindAdapter, 0));
        key(f.rightKindAdapter, 0, KeyEvent.KEYCODE_DPAD_RIGHT);
        screen.await(() -> focused(f.contentAdapter, 0));
        showFilms();
        key(7, KeyEvent.KEYCODE_DPAD_DOWN);
        key(7, KeyEvent.KEYCODE_DPAD_RIGHT);  // cancels that page load before it arrives
        key(7, KeyEvent.KEYCODE_DPAD_DOWN);   // pages on all the same
        // Two DOWN keys were sent, so the wait only requires that the page left 1/3, not which
        // page it reached.
        screen.await(() -> !"1/3".equals(f.pageText.getText().toString()));
        // Reloading the kind brings the page back to 1/3 for the checks that follow.
        showFilms();
        key(7, KeyEvent.KEYCODE_DPAD_DOWN);
        awaitPage("电影|23", "2/3");
        key(2, KeyEvent.KEYCODE_DPAD_DOWN);   // first row of a full page: moves within it
        key(2, KeyEvent.KEYCODE_DPAD_UP);
        awaitPage("电影|23", "1/3");
        // A fling down moves to the next page and a fling up to the previous one, one page per
        // fling.
        f.contentGesture.onFlingDown();
        awaitPage("电影|23", "2/3");
        f.contentGesture.onFlingDown();
        awaitPage("电影|23", "3/3");
        key(0, KeyEvent.KEYCODE_DPAD_DOWN);   // last page, a single row: no page after it
        f.contentGesture.onFlingUp();
        awaitPage("电影|23", "2/3");
        f.contentGesture.onFlingUp();
        awaitPage("电影|23", "1/3");
        key(3, KeyEvent.KEYCODE_DPAD_UP);     // first page: focus goes up to the kind header
        assertTrue(f.kindText.isFocused());
        // Leaving the grid for the header also clears the content adapter's focus flag.
        assertFalse(f.contentAdapter.focusEnabled);
    }

    @Test
    public void filterReloadsTheFilteredPageUntilASubKindIsChosen() throws Exception {
        showFilms();
        // Option 0 of the popup opens the filter panel; the panel is ready once its area list
        // holds 5 values.
        f.showFilterPopup();
        item(f.popupWindow.optionAdapter, 0).performClick();
        screen.await(() -> f.filterPanel != null && f.filterPanel.areaAdapter.count == 5);
        assertEquals(41, f.filterPanel.yearAdapter.count);
        for (FilterAdapter a : new FilterAdapter[]{f.filterPanel.areaAdapter, f.filterPanel.languageAdapter}) {
            // Each scan starts at position 1 and steps forward until it finds the wanted value, so
            // the test does not depend on a fixed index.
            int p = 1;
            while (!a.getValue(p).equals(a == f.filterPanel.areaAdapter ? "香港" : "粤语")) {
                p++;
            }
            item(a, p).performClick();
        }
        // Each choice reloads the page. The keyword joins the chosen filters as name=value pairs
        // separated by &.
        assertEquals("area=香港&lang=粤语", f.filterPanel.keyword);
        awaitPage("电影|4", "1/1");
        List<Integer> mids = new ArrayList<>();
        for (VODMovie m : f.contentAdapter.movies) {
            mids.add(m.getMid());
        }
        // Four of kind 1's movies match both filters; they fit on one page in this order.
        assertEquals("[1002, 1006, 1012, 1020]", mids.toString());

        // Picking a sub-kind drops the filter panel, and the page shows that sub-kind's full list.
        item(f.rightKindAdapter, 1).performClick();
        assertNull(f.filterPanel);
        awaitPage("喜剧片|8", "1/1");
    }

    @Test
    public void languagePopupMakesTheChosenLanguageTheAppsAndReloadsTheKinds() throws Exception {
        f.laugText.performClick();
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> texts = new ArrayList<>();
        // VodScreen.texts gathers the popup's texts, listing the three languages offered; each
        // option carries its language code as its tag.
        VodScreen.texts(root, texts);
        assertEquals("[简体中文, 繁體中文, English]", texts.toString());
        // Keeping the old list lets the wait tell, by identity, that a new list arrived rather
        // than only that the count is 7.
        List<VODKind> before = f.leftKindAdapter.kinds;
        root.findViewWithTag("en").performClick();
        assertEquals("en", ViewUtils.getDstLang(screen.activity));
        screen.await(() -> f.leftKindAdapter.kinds != before && f.leftKindAdapter.count == 7);
        // The reloaded first kind's name carries the chosen code.
        assertEquals("[en] 电影", f.leftKindAdapter.getItem(0).getName());
    }

    @Test
    public void kindHeaderReloadsTheShownSubKindAfterOneWithAClassicKind() throws Exception {
        // Left kind 4 comes with a classic kind, shown in classicText. Its sub-kind 1 has none, so
        // the text is hidden.
        item(f.leftKindAdapter, 4).requestFocus();
        awaitPage("足球|3", "1/1");
        assertEquals("杯赛", f.classicText.getText().toString());
        item(f.rightKindAdapter, 1).performClick();
        awaitPage("球类|2", "1/1");
        assertEquals(View.GONE, f.classicText.getVisibility());
        // Blanking the label means the wait can only pass once the header click has reloaded the
        // shown sub-kind and set the label again.
        f.kindText.setText("");
        f.kindText.performClick();
        awaitPage("球类|2", "1/1");
    }

    @Test
    public void buttonsOpenFavouritesSearchAndDetail() throws Exception {
        // The movie item is looked up once, before any click, while the main screen is showing.
        Object[][] cases = {{f.favText, FavHistoryFragment.class}, {f.searchText, SearchFragment.class},
                {item(f.contentAdapter, 0), DetailFragment.class}};
        for (Object[] c : cases) {
            ((View) c[0]).performClick();
            screen.await(() -> {
                Fragment top = screen.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                return ((Class<?>) c[1]).isInstance(top);
            });
            // Popping back and waiting for MainFragment to resume restores the same state before
            // the next button is tried.
            screen.activity.getSupportFragmentManager().popBackStack();
            screen.await(() -> f.isResumed());
        }
    }

    @Test
    public void toastNeedsFourParameters() throws Exception {
        // The count before sending is the baseline, so earlier toasts are not counted.
        int shown = ShadowToast.shownToastCount();
        // The first message carries three values and the second four. Exactly one toast appears,
        // and it uses the second set's gravity and its y offset of 40.
        for (int[] params : new int[][]{{Gravity.CENTER, 0, 0}, {Gravity.CENTER, 0, 40, 28}}) {
            Bundle b = new Bundle();
            b.putString(f.getString(R.string.info_key), "tip");
            b.putIntArray(f.getString(R.string.toast_params_key), params);
            Utils.sendMsg(f.handler, b, 6);
        }
        screen.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        assertEquals(40, ShadowToast.getLatestToast().getYOffset());
    }
}
