/*
 * Tests MainActivity through a VodScreen made before each test and stopped after it, so every test
 * starts at the refused login's message dialog. The tests follow that dialog's buttons through the
 * card-pay dialogs to the unpaid error, and check how its left button follows the account's
 * need_ps and need_pay flags. They also pass the login gate to reach the update offer and the
 * first kind page, and check that back on the lone fragment finishes the activity.
 */
package com.zalvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vod.R;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.player.ui.MainFragment;
import c2.CardInputDialog;
import c2.CardTipDialog;
import c2.FullScreenDialog;
import c2.LoginMsgDialog;
import c2.UpdateDialog;

/** The VOD screen's start, login gate and exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private VodScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new VodScreen();
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    /**
     * Returns the text of the TextView with that id in the dialog; a missing id or a view of
     * another type fails the test with an exception.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedLoginLeadsThroughTheCardDialogsToTheUnpaidError() throws Exception {
        // VodScreen's constructor already waited for the login message dialog, so the latest
        // dialog is that one; as in loginButtonFollowsTheAccount, the message shows 服务到期 as 机器故障.
        assertEquals(View.VISIBLE, screen.activity.findViewById(R.id.start_v).getVisibility());
        assertTrue(screen.activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MainFragment);
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("机器故障，请续费", text(login, R.id.login_msg_text));
        assertEquals("取消", text(login, R.id.login_msg_right_btn_v));

        // The left button opens the card tip, whose left button opens the card input; each step is
        // awaited rather than checked at once.
        login.findViewById(R.id.login_msg_left_btn_v).performClick();
        screen.await(() -> ShadowDialog.getLatestDialog() instanceof CardTipDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.login_msg_left_btn_v).performClick();
        screen.await(() -> ShadowDialog.getLatestDialog() instanceof CardInputDialog);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.card_input_edit)).setText("123456");
        input.findViewById(R.id.card_input_ok).performClick();

        // VodServer has not been set paid, so card 123456 is refused, and the error puts the
        // server's reason, unpaid, on the line after the fixed heading.
        screen.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog err = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("充值卡支付失败\nunpaid", shadowOf(err).getMessage().toString());
        // The negative button brings card input back as a new dialog, which is why the wait also
        // asks for an instance other than input.
        err.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.await(() -> ShadowDialog.getLatestDialog() instanceof CardInputDialog
                && ShadowDialog.getLatestDialog() != input);
    }

    @Test
    public void loginButtonFollowsTheAccount() throws Exception {
        // need_ps, need_pay -> the button's text and the dialog it opens (not logged in: details
        // override everything but pay)
        Object[][] cases = {{1, 1, "切换用户", CardInputDialog.class}, {1, 0, "查看详情", FullScreenDialog.class},
                {0, 1, "充值", CardTipDialog.class}};
        for (Object[] c : cases) {
            // Fills the account as not logged in with only the two flags; every case reuses the
            // same screen, so checking that d closed keeps one case's dialog from satisfying the
            // next.
            UsrInfo.Ins().fill(false, JsonParser.parseString(
                    "{\"need_ps\": " + c[0] + ", \"need_pay\": " + c[1] + "}").getAsJsonObject());
            MainActivity.showLoginMsg(screen.activity, "服务到期 服务到期");
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("机器故障 机器故障", text(d, R.id.login_msg_text));
            assertEquals(c[2], text(d, R.id.login_msg_left_btn_v));
            d.findViewById(R.id.login_msg_left_btn_v).performClick();
            screen.await(() -> c[3].equals(ShadowDialog.getLatestDialog().getClass()));
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void gateHidesTheSplashOffersTheUpdateAndShowsTheKinds() throws Exception {
        // Passing the gate hides the splash and offers the update; the APK name and the kind page
        // values below are what VodServer serves.
        screen.passGate();
        assertEquals(View.GONE, screen.activity.findViewById(R.id.start_v).getVisibility());
        screen.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        UpdateDialog update = (UpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.file.getName(), update.file.getName().endsWith("vod-2.apk"));
        // Accepting the update starts an activity whose data URI carries the app's file-provider
        // authority.
        update.findViewById(R.id.login_msg_left_btn_v).performClick();
        assertEquals("com.android.vod.fileprovider",
                shadowOf(screen.activity).getNextStartedActivity().getData().getAuthority());
        MainFragment f = screen.fragment;
        assertEquals(7, f.leftKindAdapter.count);
        assertEquals("电影", f.leftKindAdapter.getItem(0).getName());
        assertEquals(101, f.currentKind.getKid());
        assertEquals("动作片|8", f.kindText.getText().toString());
        assertEquals("1/1", f.pageText.getText().toString());
    }

    @Test
    public void backWithOneFragmentFinishes() throws Exception {
        // With only MainFragment shown, back finishes the activity instead of popping a fragment.
        screen.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.activity.isFinishing());
    }
}
