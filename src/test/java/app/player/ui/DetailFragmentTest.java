/*
 * Runs the detail screen inside a VodScreen against a local server and checks several things.
 * These are its text and image, the episode tabs and lists under D-pad focus, and playback through
 * Robolectric's ShadowMediaPlayer with the position kept in history and resumed. The settings
 * panel and the subtitle style dialog are covered too. Helpers page through the main looper, while
 * background loads finish on their own threads, and the top fragment is read from EventBus.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import c2.SettingsPanel;

import com.android.vod.R;
import com.data.db.cls.DBMgr;
import com.datas.VODMovie;
import com.zalvetor.MainActivity;
import com.zalvetor.VodScreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import p4.EventBus;
import p4.PreferenceHelper;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The detail screen against the server stand-in, and the rules its helpers keep. */
@RunWith(RobolectricTestRunner.class)
public class DetailFragmentTest {
    /**
     * This is the URL prefix of episode files. media() registers a 600000 ms clip with a 10 ms
     * preparation delay under it, so that episode can play.
     */
    private static final String MEDIA = "http://media.vodservice.example/vod/";
    private VodScreen screen;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        screen = new VodScreen();
        activity = screen.activity;
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    /**
     * Each round advances the main looper by 10 ms and sleeps 10 ms, so background loads get about
     * 500 rounds to finish.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    private Object top() {
        return EventBus.getInstance().fragments.get(EventBus.getInstance().count - 1);
    }

    private DetailFragment open(int mid, int kid) throws InterruptedException {
        // pid is derived as kid / 100, so kid 201 gives pid 2.
        VODMovie movie = new VODMovie(null, mid, kid, kid / 100, "", "", "", 0);
        final DetailFragment f = DetailFragment.newInstance(activity, movie);
        activity.changeFragment(f);
        waitFor(() -> f.detail != null);
        return f;
    }

    private static void media(int mid, int n) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + mid + "/" + n + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(600000, 10));
    }

    private void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void movieOfTheVodScreenShowsItsDetailAndImage() throws Exception {
        // After the gate is passed, the second tile of the content list is clicked. That tile is
        // movie 1002, and clicking it opens its detail.
        screen.passGate();
        screen.fragment.contentList.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> top() instanceof DetailFragment);
        final DetailFragment f = (DetailFragment) top();
        waitFor(() -> f.detail != null);
        assertEquals(1002, f.movie.getMid());
        assertEquals("风云再起", text(f.titleView));
        assertEquals("香港 | 粤语 | 2019 | 105分钟", text(f.infoView));
        assertEquals("导演：陈刚", text(f.directorView));
        assertEquals("主演：刘洋,何军", text(f.actorView));
        assertTrue(f.playButton.isFocused());
        assertEquals(1, f.pageTabAdapter.getItemCount());
        waitFor(() -> f.imgView.getDrawable() instanceof BitmapDrawable);
    }

    /** DOWN from the play button to the tabs, focus on the tab of page, DOWN into its episodes. */
    private void toPage(DetailFragment f, int page) {
        // The first DOWN from the play button always lands on the first tab, "1-40".
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("1-40", text(f.pageTabList.getFocusedChild()));
        f.pageTabList.findViewHolderForAdapterPosition(page).itemView.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    @Test
    public void episodePagesSwitchAndListTheirEpisodes() throws Exception {
        DetailFragment f = open(2001, 201);
        // Movie 2001 has 95 episodes, so the third tab holds 15 and the first holds 40.
        assertEquals("81-95", f.pageTabAdapter.titles.get(2));
        assertEquals(40, f.episodeAdapter.getItemCount());
        toPage(f, 2);
        assertEquals(2, f.pageTabAdapter.currentPage);
        assertEquals(15, f.episodeAdapter.getItemCount());
        assertEquals("81", text(f.episodeLayout.getFocusedChild()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("81-95", text(f.pageTabList.getFocusedChild()));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(f.playButton.isFocused());
    }

    @Test
    public void episodePlaysKeepsPositionAndResumes() throws Exception {
        media(2001, 86);
        DetailFragment f = open(2001, 201);
        toPage(f, 2);
        // On the tab 81-95, position 5 is episode 86, counted as 80 + 5 + 1.
        View item = f.episodeLayout.findViewHolderForAdapterPosition(5).itemView;
        item.requestFocus();
        item.performClick();
        waitFor(() -> f.videoView.getCurrentPosition() > 0);
        assertTrue(f.videoView.isFocused());
        assertEquals("山河岁月 第86集", text(f.subtitleView));
        // The history stores the zero-based episode index, so episode 86 is saved as 85.
        assertEquals(85, DBMgr.Ins().queryRecords(DBMgr.HISTORY, 0, 10).get(0).getPlayPos());
        // BACK only hides the video and gives focus back to the episode that was playing.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, f.videoLayout.getVisibility());
        assertEquals("86", text(f.episodeLayout.getFocusedChild()));

        activity.getSupportFragmentManager().popBackStackImmediate();
        DetailFragment again = open(2001, 201);
        // Reopening restores the tab and the selected episode from the history record.
        assertEquals(2, again.pageTabAdapter.currentPage);
        assertTrue(again.episodeLayout.findViewHolderForAdapterPosition(5).itemView.isSelected());
        again.playButton.performClick();
        waitFor(() -> again.videoView.getCurrentPosition() > 0);

        activity.getSupportFragmentManager().popBackStackImmediate();
        screen.fragment.favText.performClick();
        waitFor(() -> top() instanceof FavHistoryFragment);
        FavHistoryFragment history = (FavHistoryFragment) top();
        waitFor(() -> history.kindLeftList.findViewHolderForAdapterPosition(1) != null);
        history.kindLeftList.findViewHolderForAdapterPosition(1).itemView.requestFocus();
        // The second entry of the left list is the watch history, which now holds one movie, 2001.
        waitFor(() -> "观看历史|1".equals(history.kindInfoView.getText().toString()));
        assertEquals(2001, history.contentAdapter.movies.get(0).getMid());
    }

    @Test
    public void collectAddsToFavourites() throws Exception {
        DetailFragment f = open(1002, 101);
        f.collectButton.performClick();
        assertEquals(1002, DBMgr.Ins().queryRecords(DBMgr.FAV, 0, 10).get(0).getMid());
        assertEquals("已收藏", text(f.collectButton));
    }

    @Test
    public void settingsPanelChangesPlayback() throws Exception {
        media(1002, 1);
        final DetailFragment f = open(1002, 101);
        f.playButton.performClick();
        waitFor(() -> f.videoView.getCurrentPosition() > 0);
        // Five seconds of playback are let through, so the later check of a position past 5000 ms
        // proves playback resumed where it was.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        key(KeyEvent.KEYCODE_MENU);
        SettingsPanel panel = (SettingsPanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View root = panel.getWindow().getDecorView();
        root.findViewWithTag(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Tag 0 is the speed row, and RIGHT moves it one step, to 1.25.
        assertEquals(1.25f, f.playSpeed, 0f);
        root.findViewWithTag(1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        f.videoView.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // After LEFT on the scale row, a 1200 by 600 view gives the surface a width of 800. That
        // is 600 × 4 / 3, a 4:3 frame fitted to the height.
        assertEquals(800, f.videoView.surfaceView.getMeasuredWidth());

        IjkMediaPlayer before = f.videoView.mediaPlayer;
        // The decoder row turns on MediaCodec in the preferences and builds a new player. Playback
        // must still go on from past 5000 ms.
        root.findViewWithTag(3).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(new PreferenceHelper(activity).getBoolean(R.string.pref_key_using_media_codec));
        assertNotSame(before, f.videoView.mediaPlayer);
        waitFor(() -> f.videoView.getCurrentPosition() > 5000);

        root.findViewWithTag(4).performClick();
        assertFalse(panel.isShowing());
        assertTrue(f.popupHolder.popupWindow.isShowing());
        f.popupHolder.popupWindow.dismiss();

        key(KeyEvent.KEYCODE_MENU);
        // Tag 5 opens the subtitle style dialog, whose choices are picked by their text: yellow,
        // large text and top.
        root.findViewWithTag(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment style = (DialogFragment) f.getParentFragmentManager().findFragmentByTag("SettingsDialog");
        View styleRoot = style.getDialog().getWindow().getDecorView();
        for (String choice : new String[]{"黄色", "大字", "顶部"}) {
            ArrayList<View> found = new ArrayList<>();
            styleRoot.findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
        }
        assertEquals(0xFFFFEB3B, f.subtitleView.getCurrentTextColor());
        // The large-text choice is 36 sp, compared in pixels through the scaled density.
        assertEquals(36 * activity.getResources().getDisplayMetrics().scaledDensity, f.subtitleView.getTextSize(), 0.1f);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, f.subtitleView.getGravity());
    }

    @Test
    public void pageOfPlayPositionSettingIdsAndTextGravity() throws Exception {
        DetailFragment f = open(2001, 201);
        // With 40 episodes per tab, positions 40, 39 and 94 fall on tabs 1, 0 and 2, at indexes 0,
        // 39 and 14.
        int[][] posPage = {{40, 1}, {39, 0}, {94, 2}};
        for (int[] pp : posPage) {
            f.playRecord.setPlayPos(pp[0]);
            new ProgressUpdateTask(f, false).run();
            assertEquals(pp[1], f.pageTabAdapter.currentPage);
            assertEquals(pp[0] % 40, f.episodeAdapter.selectedIndex);
        }

        SettingsActionListener settings = new SettingsActionListener(f);
        settings.onSettingValue(2f, 2);
        settings.onSettingValue(2f, 6);
        assertEquals(1f, f.playSpeed, 0f);
        assertEquals(0f, f.scaleMode, 0f);
        assertEquals(1f, f.decoderMode, 0f);
        assertNull(f.settingsDialog);

        TextStyleApplier style = new TextStyleApplier(f);
        // Values 1 to 4 map to TOP|CENTER_HORIZONTAL (49), CENTER (17), and
        // BOTTOM|CENTER_HORIZONTAL (81) for both 3 and 4.
        int[][] gravity = {{1, 49}, {2, 17}, {3, 81}, {4, 81}};
        for (int[] g : gravity) {
            style.setTextGravity(g[0]);
            assertEquals(g[1], f.subtitleView.getGravity());
        }
        try {
            // Value 0, outside 1 to 4, must end in a NullPointerException.
            style.setTextGravity(0);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
