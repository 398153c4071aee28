/*
 * Tests the search screen against a local VodServer. It covers typing on the full, zhuyin and T9
 * keypads, the delayed search each key starts, and paging through results. It also checks the
 * highlight of the typed part in the result label, and how the chosen input and key modes are kept
 * as AppAdapter's saved ints. Most tests host a fresh SearchFragment in a plain FragmentActivity,
 * and one reaches it from the VOD screen. The ints saved before open() choose the modes the new
 * fragment starts in. Results come from the server asynchronously, so the helpers both idle the
 * main looper and wait in real time.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.datas.VODMovie;
import com.linklib.utils.AppAdapter;
import com.linklib.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.data.VodManager;
import com.zalvetor.VodScreen;
import vodserver.VodServer;

/** The search screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w1280dp-h720dp-land")
public class SearchFragmentTest {
    private VodServer server;
    private SearchFragment f;

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        AppAdapter.getInstance().init(RuntimeEnvironment.getApplication());
        VodManager.getInstance().config.setInnerHost("http://api.vodservice.example/api/app");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vod.host");
    }

    private SearchFragment open() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // activity_main supplies R.id.fragment_container for the fragment to sit in.
        a.setContentView(R.layout.activity_main);
        f = new SearchFragment();
        a.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commitNow();
        // The fragment shows default results on its own; waiting for them ensures the first load
        // has finished before a test types.
        waitFor(() -> f.movieAdapter.itemCount > 0);
        return f;
    }

    private static void waitFor(BooleanSupplier c) {
        for (int i = 0; i < 300 && !c.getAsBoolean(); i++) {
            // idleFor advances the looper's clock by 10 ms so delayed tasks can fall due, and the
            // sleep lets the server's reply arrive. 300 rounds give about three seconds before the
            // assert fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(c.getAsBoolean());
    }

    private void key(int pos) {
        RecyclerView rv = f.keyRecycler;
        // The key's holder may not be laid out yet, so the list scrolls to it and idles before the
        // click.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    private String ids() {
        StringBuilder sb = new StringBuilder();
        for (VODMovie m : f.movieAdapter.movies) {
            // Mids in the order shown, comma-joined, for example "1015,3001".
            sb.append(sb.length() == 0 ? "" : ",").append(m.getMid());
        }
        return sb.toString();
    }

    private int[] span() {
        CharSequence t = f.inputText.getText();
        // Null when the label carries no styling or no colour span; otherwise the first span's
        // start and end.
        if (!(t instanceof Spanned)) {
            return null;
        }
        Spanned s = (Spanned) t;
        ForegroundColorSpan[] sp = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        return sp.length == 0 ? null : new int[]{s.getSpanStart(sp[0]), s.getSpanEnd(sp[0])};
    }

    @Test
    public void searchFromTheVodScreen() throws Exception {
        // Both modes are saved as 0 before the search screen is opened from the VOD screen.
        AppAdapter.getInstance().saveInt("search_type_input", 0);
        AppAdapter.getInstance().saveInt("search_type_key", 0);
        VodScreen s = new VodScreen();
        try {
            s.fragment.searchText.performClick();
            s.await(() -> top(s) instanceof SearchFragment && ((SearchFragment) top(s)).movieAdapter.itemCount > 0);
            f = (SearchFragment) top(s);
            // Before any key, the screen lists five default results and the label has no
            // highlight.
            assertEquals("1002,1010,2001,2003,1017", ids());
            assertEquals(null, span());
            key(17);
            // each key searches 200 ms later
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            // idleFor(150) stops short of the 200 ms delay, and idle() only runs what is already
            // due on the looper's clock. So the search for key 17 has not yet run and the results
            // are unchanged.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("1002,1010,2001,2003,1017", ids());
            // Key 21 follows within the delay, and the one search that comes back is for both
            // letters.
            key(21);
            s.await(() -> "1015,3001".equals(ids()));
            // The label wraps the typed letters in parentheses and adds the result count; the
            // colour span covers the letters, from 1 to 3.
            assertEquals("(hl)|2", f.inputText.getText().toString());
            assertEquals(1, span()[0]);
            assertEquals(3, span()[1]);
            f.movieRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
            s.await(() -> top(s) instanceof DetailFragment);
            // the modes chosen come back on the next search screen
            s.activity.getSupportFragmentManager().popBackStackImmediate();
            // The mode keys save their choice, so a new SearchFragment starts with input type 1
            // and key type 1; its first key groups four zhuyin symbols.
            f.zhuyinKey.performClick();
            f.t9Key.performClick();
            s.activity.changeFragment(new SearchFragment());
            // The old fragment is also a SearchFragment, so the wait also requires an instance
            // other than f.
            s.await(() -> top(s) != f && top(s) instanceof SearchFragment);
            f = (SearchFragment) top(s);
            assertEquals(1, f.inputType);
            assertEquals(1, f.keyType);
            assertEquals("ㄅㄆㄇㄈ", f.keyAdapter.keys[0]);
        } finally {
            // stop() runs even when an assert fails, so the screen's work ends with the test.
            s.stop();
        }
    }

    private static Fragment top(VodScreen s) {
        return s.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void zhuyinKeysAddPinyinAndDelEmptyEdit() {
        AppAdapter.getInstance().saveInt("search_type_input", 1);
        AppAdapter.getInstance().saveInt("search_type_key", 0);
        open();
        // ㄏ (20), ㄌ (17) type "hl"; ㄒ (23) "x" then del takes it back.
        key(20);
        key(17);
        key(23);
        key(48);
        assertEquals("ㄏㄌ", f.inputEdit.getText().toString());
        // The edit shows the zhuyin symbols, while inputBuffer holds the letters the search uses.
        assertEquals("hl", f.inputBuffer.toString());
        waitFor(() -> "1015,3001".equals(ids()));
        // Key 47 empties the edit. That resets the kind name to defaultName and brings back the
        // five default results.
        key(47);
        assertEquals("", f.inputEdit.getText().toString());
        assertEquals(f.defaultName, f.currentKind.getName());
        waitFor(() -> f.movieAdapter.itemCount == 5);
    }

    @Test
    public void resultsPageByKeysAndSwipes() {
        AppAdapter.getInstance().saveInt("search_type_input", 0);
        AppAdapter.getInstance().saveInt("search_type_key", 0);
        open();
        key(17);
        // Key 17 types "h", which matches nine movies: eight on page 1 and one on page 2.
        waitFor(() -> "1/2".equals(f.pageInfoText.getText().toString()) && f.movieAdapter.itemCount == 8);
        // The listener is called directly for position spanCount; DOWN there turns to page 2.
        f.movieListener.onItemKey(f.movieAdapter.spanCount, android.view.KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/2".equals(f.pageInfoText.getText().toString()) && f.movieAdapter.itemCount == 1);
        // A swipe down goes back one page.
        f.touchListener.onSwipeDown();
        waitFor(() -> "1/2".equals(f.pageInfoText.getText().toString()) && f.movieAdapter.itemCount == 8);
    }

    @Test
    public void t9PopupSlotsTypeTheirCharacter() {
        AppAdapter.getInstance().saveInt("search_type_input", 0);
        AppAdapter.getInstance().saveInt("search_type_key", 1);
        open();
        // Key type 1 lays out the keys three to a row.
        assertEquals(3, ((GridLayoutManager) f.keyRecycler.getLayoutManager()).getSpanCount());
        // A multi-character key opens the popup with its digit first and its letters after. A
        // shorter key leaves the remaining slots empty.
        key(6);
        assertTrue(f.t9Popup.popupWindow.isShowing());
        assertEquals("7pqrs", slots());
        key(1);
        assertEquals("2abc", slots());
        assertEquals("", f.t9Popup.keyTexts[4].getText().toString());
        // Slot 3 of "2abc" is c; choosing it closes the popup and types the letter.
        f.t9Popup.keyTexts[3].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.t9Popup.popupWindow.isShowing());
        assertEquals("c", f.inputBuffer.toString());
        // A single-character key types at once; zhuyin groups map to the pinyin initial.
        key(9);
        assertEquals("c0", f.inputBuffer.toString());
        f.zhuyinKey.performClick();
        // The switch to zhuyin dropped "c0": after slot 2, ㄏ, the buffer is only "h" while the
        // edit shows the symbol.
        key(2);
        assertEquals("ㄍㄎㄏ", slots());
        f.t9Popup.keyTexts[2].performClick();
        assertEquals("h", f.inputBuffer.toString());
        assertEquals("ㄏ", f.inputEdit.getText().toString());
    }

    private String slots() {
        StringBuilder sb = new StringBuilder();
        // Always reads the first five slots; empty ones add nothing to the result.
        for (int i = 0; i < 5; i++) {
            sb.append(f.t9Popup.keyTexts[i].getText());
        }
        return sb.toString();
    }

    @Test
    public void modeSwitchClearsTextAndIsSaved() {
        AppAdapter.getInstance().saveInt("search_type_input", 0);
        AppAdapter.getInstance().saveInt("search_type_key", 0);
        open();
        // Key 17 types h, and clicking the full keypad's own mode key leaves the text as it is.
        key(17);
        f.fullKey.performClick();
        assertEquals("h", f.inputEdit.getText().toString());
        // Switching to T9 clears both the edit and the buffer, shows 12 keys and saves key type 1
        // at once.
        f.t9Key.performClick();
        assertEquals("", f.inputEdit.getText().toString());
        assertEquals(0, f.inputBuffer.length());
        assertEquals(12, f.keyAdapter.getItemCount());
        assertEquals(1, AppAdapter.getInstance().getInt("search_type_key"));
        // The zhuyin switch saves input type 1 in the same way.
        f.zhuyinKey.performClick();
        assertEquals(1, AppAdapter.getInstance().getInt("search_type_input"));
    }

    @Test
    public void highlightCoversTheTypedPart() {
        open();
        assertEquals(null, span());
        // The buffer and the kind name are set by hand, so only the label's handling is under
        // test.
        f.inputBuffer.append("ab");
        f.currentKind.setName("ab");
        // "(ab)|3" gets a span over positions 1 to 3. "ab|3" without parentheses and the unclosed
        // "(a" get none.
        page("(ab)|3");
        assertEquals(1, span()[0]);
        assertEquals(3, span()[1]);
        page("ab|3");
        assertEquals(null, span());
        page("(a");
        assertEquals(null, span());
    }

    private void page(String info) {
        Bundle b = new Bundle();
        // Message 3 delivers a page: an empty movie list, the kind info shown in the label, and
        // the page info.
        b.putParcelableArrayList(f.getString(R.string.load_datas), new ArrayList<VODMovie>());
        b.putString(f.getString(R.string.kind_info_key), info);
        b.putString(f.getString(R.string.page_info_key), "1/1");
        Utils.sendMsg(f.handler, b, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Whatever span is added, the label's text is the kind info unchanged.
        assertEquals(info, f.inputText.getText().toString());
    }
}
