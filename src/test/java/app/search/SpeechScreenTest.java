/*
 * Drives speech search through VodScreen and its MainActivity. start builds the screen and reports
 * the TTS engine ready, passGate lets the speech data load, and say presses SEARCH and feeds a
 * recognizer result back to the activity. Results appear as the top fragment in the container, and
 * the tests check the spoken reply, toasts, paging of the result grid, launches of other apps, and
 * that launch extras are handled once. Loading runs off the main thread, so await keeps idling the
 * main looper and sleeping until its condition holds.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.player.ui.DetailFragment;
import app.player.ui.SpeechResultFragment;

import com.android.vod.R;
import com.linklib.utils.Utils;
import com.voiceprj.datas.MeanParser;
import com.voiceprj.db.datas.TitleData;
import com.zalvetor.MainActivity;
import com.zalvetor.VodScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import m2.MeanType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Speech search and its results through the VOD screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpeechScreenTest {
    /**
     * The same singleton the screen uses; start clears its index managers before every screen.
     */
    private final SearchManager sm = SearchManager.getInstance();
    private VodScreen screen;
    private MainActivity act;

    @After
    public void tearDown() {
        screen.stop();
    }

    /** The VOD screen started by intent, before the gate (the refused login's message shown). */
    private void start(Intent intent) throws Exception {
        sm.indexManagers.clear();
        screen = new VodScreen(intent);
        act = screen.activity;
        // The shadow's init listener is fired by hand with SUCCESS so that the text passed to TTS
        // is recorded from the start.
        shadowOf(sm.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    /** Behind the gate through the screen's own listener: the speech data loads. */
    private void passGate() throws Exception {
        screen.passGate();
        await(sm::isInit);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 20 ms of looper time plus a 5 ms real sleep give a background task
        // time to finish and its posted callbacks time to run; the last assert fails the test if
        // the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment top() {
        // Result and detail screens both replace the fragment in R.id.fragment_container, so this
        // is whichever is showing.
        return act.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String spoken() {
        return shadowOf(sm.tts).getLastSpokenText();
    }

    /** SEARCH key -> recognizer (65534) -> the phrase's result. */
    private void say(String phrase) {
        // The screen answers SEARCH by starting the recognizer for a result with request code
        // 65534; the shadow records the request instead of launching anything.
        act.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, req.intent.getAction());
        assertEquals(65534, req.requestCode);
        // A RESULT_OK reply with the phrase as the only entry of EXTRA_RESULTS is delivered back,
        // as the recognizer's answer would be.
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(phrase))));
    }

    @Test
    public void searchWaitsForTheGateThenTitlesShowPagedGridAndOpenDetail() throws Exception {
        start(new Intent());
        // before the gate: the "not ready" reply and no recognizer
        act.onKeyDown(KeyEvent.KEYCODE_SEARCH, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        // Before passGate nothing is loaded: the screen speaks its not-ready reply, and no
        // recognizer request with code 65534 is made (any other started activity is allowed).
        assertFalse(sm.isInit());
        assertEquals("语音功能正在初始化，请稍后再试", spoken());
        ShadowActivity.IntentForResult next = shadowOf(act).getNextStartedActivityForResult();
        assertTrue(next == null || next.requestCode != 65534);

        passGate();
        // "an" matches 19 titles. At 12 per page that is two pages, 12 items and then 7, hence the
        // toast's count and pageNum 2.
        say("an");
        await(() -> top() instanceof SpeechResultFragment && ((SpeechResultFragment) top()).adapter.getItemCount() == 12);
        SpeechResultFragment frag = (SpeechResultFragment) top();
        assertEquals("为您找到19个结果", ShadowToast.getTextOfLatestToast());
        assertEquals(2, frag.meanParser.getPageNum());

        // DOWN below the bottom row: next page; again on the last page: stays
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, 7);
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, 8);
        await(() -> frag.adapter.getItemCount() == 7);
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_DOWN, null, 8);
        assertEquals(1, frag.meanParser.getPageIndex());
        // UP on the top row: previous page; again on the first: stays
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_UP, null, 4);
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_UP, null, 3);
        await(() -> frag.adapter.getItemCount() == 12);
        frag.itemListener.onItemKeyCode(null, KeyEvent.KEYCODE_DPAD_UP, null, 0);
        assertEquals(0, frag.meanParser.getPageIndex());

        // SEARCH on the grid listens again (once: the item consumes the key)
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertEquals(65534, shadowOf(act).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(act).getNextStartedActivityForResult());

        TitleData first = frag.adapter.items.get(0);
        // Clicking the first cell opens DetailFragment for the same mid and then speaks the
        // opening phrase with that title's source text.
        frag.adapter.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> top() instanceof DetailFragment);
        assertEquals(first.getMid(), ((DetailFragment) top()).movie.getMid());
        await(() -> ("正在为您打开" + first.getSrcText()).equals(spoken()));
    }

    @Test
    public void appsAndUnknownPhrases() throws Exception {
        start(new Intent());
        passGate();
        ComponentName live = new ComponentName("com.android.live", "com.android.live.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity for com.android.live is registered so the live phrase has something
        // to start; the test expects that package to be launched.
        shadowOf(act.getPackageManager()).addActivityIfNotPresent(live);
        shadowOf(act.getPackageManager()).addIntentFilterForActivity(live, filter);

        say("打开直播");
        await(() -> "正在为您跳转到直播".equals(spoken()));
        assertEquals("com.android.live", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());
        say("点播");
        // Each phrase gets its own spoken reply: the app phrase names the app already in use, and
        // the unknown one gets the not-understood reply.
        await(() -> "您正在使用点播".equals(spoken()));
        say("今天天气");
        await(() -> "抱歉，我没有听懂".equals(spoken()));
    }

    @Test
    public void launchExtrasHandledOnce() throws Exception {
        // A title-query MeanParser for "欢乐" with two items, passed as the "speech_mean_parser"
        // launch extra, shows its results once the gate is passed.
        MeanParser mp = new MeanParser();
        mp.setMeanType(MeanType.MEAN_TITLE);
        mp.setQueryDBCon("title");
        mp.setQueryText("欢乐");
        mp.setItemNum(2);
        Bundle extras = new Bundle();
        extras.putParcelable("speech_mean_parser", mp);
        start(new Intent().putExtras(extras));
        passGate();
        await(() -> top() instanceof SpeechResultFragment && ((SpeechResultFragment) top()).adapter.getItemCount() == 2);
        Fragment shown = top();
        // Once handled, the bundle is gone from the activity.
        assertNull(MainActivity.getOthAppBundle(act));
        // Message 42 to the parent handler afterwards leaves the same fragment on top, so the
        // extras are not handled a second time.
        Utils.sendMsg(act.getParentHandler(), 42);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, top());
    }
}
