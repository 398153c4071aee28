/*
 * Drives the favourites and history screen end to end. A local VodServer answers the app's
 * requests, every table is emptied, and records are written straight through DBMgr. The screen is
 * then reached from MainActivity by clicking its favourites button. Input goes through real focus
 * and key events on the main looper, so the helpers poll, idle the looper and assert focus before
 * each key. Each test reads back the fragment's adapters, its kind and page labels, and DBMgr's
 * counts, checking both what is shown and what is stored.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.zalvetor.MainActivity;

import java.util.function.BooleanSupplier;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import vodserver.VodServer;

/** Favourites / history opened from the VOD screen's favourites button, on DBMgr's records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w1280dp-h720dp-land")
public class FavHistoryFragmentTest {
    private VodServer server;
    private MainActivity activity;
    private FavHistoryFragment fav;

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        // vod.host can only be set once start() has chosen a port. Emptying every DAO afterwards
        // makes record counts and page numbers depend only on what each test writes.
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        for (AbstractDao<?, ?> dao : DBMgr.Ins().helper.daoSession.getAllDaos()) {
            dao.deleteAll();
        }
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this server's address from reaching later tests.
        server.stop();
        System.clearProperty("vod.host");
    }

    /**
     * Polls up to 500 times, sleeping 10 ms of real time for background loads and then running
     * whatever the main looper has queued. The final assert turns a timeout of about five seconds
     * into a failure rather than a silent pass.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    /** A few loads may still be on their way; none may change what is shown. */
    private static void settle() throws InterruptedException {
        // Used where the check is that something does not change, so there is no condition to poll
        // for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records as the detail screen writes them (collect: FAV; playing: HISTORY), mids from..to, newest last. */
    private static void records(int type, int from, int to) {
        // Both ends are inclusive and the latest record is shown first. So records(FAV, 1001,
        // 1023) puts 1023 at position 0 and 1013 at the top of page 2.
        for (int mid = from; mid <= to; mid++) {
            DBMgr.Ins().addRecord(type, new VODMovie(null, mid, 1, 1, "m" + mid, null, null, 0));
        }
    }

    /** The VOD screen, then its favourites button; the first page of favourites is shown. */
    private void open(String page) throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the refused login returns to the main screen: it comes first
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof c2.LoginMsgDialog);
        MainActivity.getMainKindFragment(activity).favText.performClick();
        waitFor(() -> top() instanceof FavHistoryFragment);
        fav = (FavHistoryFragment) top();
        // Waiting on the page label, not just on the fragment, makes sure the first page has
        // loaded before a test reads the adapter.
        waitFor(() -> page.equals(text(fav.pageInfoView)));
    }

    private Fragment top() {
        // Idling first applies pending fragment transactions, so the fragment returned is the one
        // on screen now.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for positions not laid out, so callers may only
        // ask for items on the current page.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A key pressed on the focused view. */
    private void press(int keyCode) {
        // Only ACTION_DOWN is sent; the activity routes it to the focused view, and idling runs
        // whatever the key posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the first kind RIGHT to the "empty" entry, RIGHT again into the grid (its first movie). */
    private void toGrid() {
        // Asserting the focus at each step makes a broken path fail at the pane where it breaks,
        // not at a later key.
        assertTrue(item(fav.kindLeftList, 0).isFocused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(fav.kindRightList, 0).isFocused());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(fav.contentList, 0).isFocused());
    }

    /** The movie at position takes the focus, then gets the key. */
    private void key(int position, int keyCode) {
        // requestFocus returns false when the item cannot take focus, and the assert stops the
        // test before the key goes elsewhere.
        assertTrue(item(fav.contentList, position).requestFocus());
        press(keyCode);
    }

    private int mid(int position) {
        return fav.contentAdapter.movies.get(position).getMid();
    }

    /** Answers the last dialog (an AlertDialog) with its positive button; the progress dialog shows. */
    private static Dialog confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the click the latest dialog is a new one, the progress dialog; tests keep it to
        // check that it closes when the work is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        return progress;
    }

    @Test
    public void kindsListTheirRecordsInPagesAndAMovieOpensItsDetail() throws Exception {
        records(DBMgr.FAV, 1001, 1023);
        records(DBMgr.HISTORY, 2001, 2003);
        // The page holds 10 movies, so 23 favourites make pages of 10, 10 and 3, hence 1/3. The
        // kind label shows the kind's count after the bar.
        open("1/3");
        assertEquals("收藏记录|23", text(fav.kindInfoView));
        assertEquals(10, fav.contentAdapter.count);
        assertEquals(1023, mid(0));
        // Focus alone on a left-hand kind switches the kind shown; no click is needed.
        item(fav.kindLeftList, 1).requestFocus();
        waitFor(() -> "观看历史|3".equals(text(fav.kindInfoView)));
        assertEquals(2003, mid(0));
        item(fav.kindLeftList, 0).requestFocus();
        waitFor(() -> "收藏记录|23".equals(text(fav.kindInfoView)));

        toGrid();
        // DOWN from position 5 loads the next page, which starts at 1013, ten below 1023. A second
        // DOWN reaches the 3-movie last page, and UP from position 0 goes back one page.
        key(5, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/3".equals(text(fav.pageInfoView)));
        assertEquals(1013, mid(0));
        key(5, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "3/3".equals(text(fav.pageInfoView)));
        assertEquals(3, fav.contentAdapter.count);
        key(0, KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> "2/3".equals(text(fav.pageInfoView)));

        // A click on a movie opens its detail screen on top.
        item(fav.contentList, 1).performClick();
        waitFor(() -> top() instanceof DetailFragment);
    }

    @Test
    public void pagingStopsAtBothEnds() throws Exception {
        // With 12 records, page 1 holds 1012 down to 1003 and page 2 holds 1002 and 1001.
        records(DBMgr.FAV, 1001, 1012);
        open("1/2");
        toGrid();
        // UP from page 1 has no earlier page to go to. settle() gives any load time to arrive
        // before the test checks that the page and its first movie are unchanged.
        key(0, KeyEvent.KEYCODE_DPAD_UP);
        settle();
        assertEquals("1/2", text(fav.pageInfoView));
        assertEquals(1012, mid(0));

        key(5, KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> "2/2".equals(text(fav.pageInfoView)));
        // The short last page sits in the top row: DOWN there asks for the next page too.
        key(0, KeyEvent.KEYCODE_DPAD_DOWN);
        settle();
        assertEquals("2/2", text(fav.pageInfoView));
        assertEquals(1002, mid(0));
    }

    @Test
    public void menuDeletesTheFocusedMovieAfterAsking() throws Exception {
        records(DBMgr.FAV, 1001, 1002);
        open("1/1");
        toGrid();
        // 1002 is shown first, so position 1 is 1001; MENU asks for confirmation before deleting
        // it.
        key(1, KeyEvent.KEYCODE_MENU);
        Dialog progress = confirm();
        // The count drops only once the delete has finished. By then the progress dialog has
        // closed and the kind label shows the new total.
        waitFor(() -> fav.contentAdapter.count == 1);
        assertFalse(progress.isShowing());
        assertEquals(1002, mid(0));
        assertNull(DBMgr.Ins().queryRecord(DBMgr.FAV, 1001));
        assertEquals("收藏记录|1", text(fav.kindInfoView));

        // The last movie gone, the focus goes back to the "empty" entry.
        key(0, KeyEvent.KEYCODE_MENU);
        confirm();
        waitFor(() -> fav.contentAdapter.count == 0);
        assertTrue(item(fav.kindRightList, 0).isFocused());
        assertEquals(0, DBMgr.Ins().countRecords(DBMgr.FAV));
    }

    @Test
    public void deleteAtAPositionBeyondThePageDeletesNothing() throws Exception {
        records(DBMgr.FAV, 1001, 1003);
        open("1/1");
        toGrid();
        // MENU acts on the adapter's selectPosition, here 7, although only three movies are shown
        // and item 0 has the focus.
        fav.contentAdapter.selectPosition = 7;
        press(KeyEvent.KEYCODE_MENU);
        Dialog progress = confirm();
        // The progress dialog still closes, and both the page and the database keep all three
        // records.
        waitFor(() -> !progress.isShowing());
        assertEquals(3, fav.contentAdapter.count);
        assertEquals(3, DBMgr.Ins().countRecords(DBMgr.FAV));
    }

    @Test
    public void emptyEntryClearsOnlyTheSelectedKind() throws Exception {
        records(DBMgr.FAV, 1001, 1012);
        records(DBMgr.HISTORY, 2001, 2002);
        open("1/2");
        // Item 0 of the right-hand list is the entry that empties the current kind, here the
        // favourites.
        item(fav.kindRightList, 0).performClick();
        Dialog progress = confirm();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, fav.contentAdapter.count);
        assertEquals("收藏记录|0", text(fav.kindInfoView));
        // Only the selected kind's records are removed; HISTORY keeps its two.
        assertEquals(0, DBMgr.Ins().countRecords(DBMgr.FAV));
        assertEquals(2, DBMgr.Ins().countRecords(DBMgr.HISTORY));
    }

    @Test
    public void emptyingAnEmptyKindShowsAnEmptyPage() throws Exception {
        records(DBMgr.FAV, 1001, 1001);
        open("1/1");
        item(fav.kindLeftList, 1).requestFocus();
        waitFor(() -> "观看历史|0".equals(text(fav.kindInfoView)));
        // History has no records. Emptying it still runs the confirm and progress steps and leaves
        // the single favourite untouched.
        item(fav.kindRightList, 0).performClick();
        Dialog progress = confirm();
        waitFor(() -> !progress.isShowing());
        assertEquals(0, fav.contentAdapter.count);
        assertEquals(1, DBMgr.Ins().countRecords(DBMgr.FAV));
    }
}
