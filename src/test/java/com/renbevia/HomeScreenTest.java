/*
 * Tests the home MainActivity against a local VodServer: startup with and without permissions, the
 * login progress and refusal message, the pay-card and change-user dialogs, tiles that open the
 * VOD screen once data has loaded, start images, the update dialog and exit confirmation. setUp
 * resets the ExActer and UsrInfo singletons so each activity starts fresh, and tearDown stops
 * their executors, the server, the HTTP client and Glide. Work runs on executors and posts back to
 * the main looper, so await idles the looper and sleeps until its condition holds. Dialogs are
 * found among all shown dialogs by a view id they contain.
 */
package com.renbevia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import c2.UpdateDialog;

import com.android.vod.R;
import com.bumptech.glide.Glide;
import com.google.gson.JsonParser;
import com.linklib.data.UsrInfo;
import com.linklib.utils.OKHttpUtils;
import com.models.vod.datas.Primary_label;

import dialogs.ChangeUsrDialog;
import dialogs.PayCardDialog;

import exacter.ExActer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import v3.VodHelper;
import vodserver.VodServer;

/** The home screen through the activity, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The permissions are asked for in one request; assertArrayEquals needs this exact order.
     */
    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};
    /**
     * View ids of the login message dialog: its text and its left and right buttons.
     */
    private static final int MSG = R.id.login_msg_text, LEFT = R.id.login_msg_left_btn_v, RIGHT = R.id.login_msg_right_btn_v;
    private VodServer server;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        // Nulling the static instance drops the previous test's ExActer, whose executors tearDown
        // shut down.
        ExActer.instance = null;
        UsrInfo.Ins().release();
    }

    @After
    public void tearDown() {
        // shutdownNow interrupts running tasks so they do not carry on into the next test.
        ExActer.getIns().taskExecutor.shutdownNow();
        ExActer.getIns().auxExecutor.shutdownNow();
        server.stop();
        System.clearProperty("vod.host");
        OKHttpUtils.getIns().release();
        Glide.tearDown();
    }

    private MainActivity start(boolean granted) {
        // Permissions granted before setup are already held when the activity is created; without
        // them the activity asks for them.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        }
        return act = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling plus a 20 ms sleep, about ten seconds, before the final
        // assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The last shown dialog still showing that holds view id (not the update dialog), or null. */
    private static Dialog dialog(int id) {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        // Searched newest first. Dismissed dialogs are passed over, and UpdateDialog is excluded
        // so an update offer showing at the same time is never taken for the message.
        for (int i = ds.size() - 1; i >= 0; i--) {
            if (ds.get(i).isShowing() && ds.get(i).findViewById(id) != null && !(ds.get(i) instanceof UpdateDialog)) {
                return ds.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        // Idling afterwards runs whatever the click posted before the next assert.
        idle();
    }

    private Intent clickTile(int id) {
        act.findViewById(id).performClick();
        // The shadow's next started activity, or null when the tile started nothing.
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void startShowsClockStartImageAndLogsIn() throws Exception {
        start(true);
        assertTrue(((TextView) act.findViewById(R.id.home_time_v)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(MainActivity.getStartView(act).isShown());
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog among all the dialogs shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
        }
        assertEquals("正在登录…", shadowOf(progress).getMessage());

        await(() -> dialog(MSG) != null);
        // Once the refusal message shows, the expiry is "0". Another 2.5 s of looper time then
        // dismisses the login progress.
        assertEquals("0", UsrInfo.Ins().getExpire());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(progress.isShowing());
    }

    @Test
    public void permissionsAreAskedAgainWhenDeniedAndStartWhenGranted() {
        start(false);
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // All three permissions in one request with code 10086.
        assertEquals(10086, asked.requestCode);
        assertArrayEquals(PERMS, asked.requestedPermissions);

        // denied for good ("don't ask again"): not asked again
        act.onRequestPermissionsResult(10086, PERMS, new int[]{-1, -1, -1});
        assertSame(asked, shadowOf(act).getLastRequestedPermission());

        // a plain denial: asked again after the rationale
        for (String p : PERMS) {
            shadowOf(act.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        act.onRequestPermissionsResult(10086, PERMS, new int[]{-1, -1, -1});
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(act).getLastRequestedPermission());
        assertNull(ExActer.getIns().startFuture);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // 0 is PERMISSION_GRANTED, and a full grant creates startFuture.
        act.onRequestPermissionsResult(10086, PERMS, new int[]{0, 0, 0});
        assertNotNull(ExActer.getIns().startFuture);
    }

    @Test
    public void refusalOffersPayAndTheCardComesBackUnpaid() throws Exception {
        start(true);
        await(() -> dialog(MSG) != null);
        Dialog msg = dialog(MSG);
        // With payment needed, the left button offers to top up and the right one exits.
        assertEquals("服务到期，请续费\n如有疑问请联系客服", text(msg, MSG));
        assertEquals("充值", text(msg, LEFT));
        assertEquals("退出", text(msg, RIGHT));

        click(msg, LEFT);
        Dialog card = dialog(R.id.input_dialog_edit);
        assertTrue(card instanceof PayCardDialog);
        ((EditText) card.findViewById(R.id.input_dialog_edit)).setText("123456");
        // The server rejects card "123456", and its "unpaid" text is appended to the failure
        // message; the left button then reopens the card dialog.
        click(card, R.id.input_dialog_ok);
        await(() -> dialog(MSG) != null);
        Dialog err = dialog(MSG);
        assertEquals("充值卡支付失败\nunpaid", text(err, MSG));
        assertEquals("重新输入", text(err, LEFT));
        assertEquals("退出", text(err, RIGHT));

        click(err, LEFT);
        assertTrue(dialog(R.id.input_dialog_edit) instanceof PayCardDialog);
    }

    @Test
    public void withoutPayNeededTheLeftButtonChangesTheUser() throws Exception {
        start(true);
        await(() -> dialog(MSG) != null);
        // Filling UsrInfo with need_pay 0 and then showing a message turns the left button into
        // "change user".
        UsrInfo.Ins().fill(false, JsonParser.parseString("{\"need_pay\":0,\"expire\":\"3\"}").getAsJsonObject());
        act.showLoginMessage("m");
        Dialog msg = dialog(MSG);
        assertEquals("m", text(msg, MSG));
        assertEquals("切换用户", text(msg, LEFT));

        click(msg, LEFT);
        Dialog usr = dialog(R.id.input_dialog_edit);
        assertTrue(usr instanceof ChangeUsrDialog);
        EditText name = (EditText) usr.findViewById(R.id.input_dialog_edit);
        // The dialog is prefilled with the current conf name. Confirming "usr2" stores it, and the
        // new login is refused again.
        assertEquals("conf", name.getText().toString());
        name.setText("usr2");
        click(usr, R.id.input_dialog_ok);
        assertEquals("usr2", UsrInfo.Ins().getConfName());
        await(() -> dialog(MSG) != null && text(dialog(MSG), MSG).startsWith("服务到期"));
    }

    @Test
    public void tilesOpenTheVodScreenBehindTheGate() {
        start(true);
        // Before VodHelper's data is loaded, the teleplay tile starts nothing. LoadTask.run is
        // called directly so the data is present for the next click.
        assertNull(clickTile(R.id.home_teleplay_v));

        new VodHelper.LoadTask(VodHelper.getIns(), act, MainActivity.getHandler(act)).run();
        Intent i = clickTile(R.id.home_teleplay_v);
        // The tile opens com.zalvetor.MainActivity with its Primary_label ("电视剧", kid 2) under
        // "load_datas". Favourites and history pass 1 and 3 under "HIS_FAV_SERACH".
        assertEquals(com.zalvetor.MainActivity.class.getName(), i.getComponent().getClassName());
        Primary_label label = (Primary_label) i.getSerializableExtra("load_datas");
        assertEquals("电视剧", label.getName());
        assertEquals(2, label.getKid());
        assertEquals(1, clickTile(R.id.home_fav_v).getIntExtra("HIS_FAV_SERACH", 0));
        assertEquals(3, clickTile(R.id.home_his_v).getIntExtra("HIS_FAV_SERACH", 0));

        // The customer-service tile only shows a toast, and the settings tile opens a popup.
        assertNull(clickTile(R.id.home_cs_v));
        assertEquals(act.getString(R.string.custom_service), ShadowToast.getTextOfLatestToast());
        clickTile(R.id.home_set_v);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void startImagesGoToTheStartViewAndTiles() throws Exception {
        start(true);
        // The test waits until three images have loaded: the start view, the movie root's
        // background and the yy tile.
        await(() -> MainActivity.getStartView(act).getDrawable() instanceof BitmapDrawable
                && MainActivity.getMovieRootView(act).getBackground() instanceof BitmapDrawable
                && act.findViewById(R.id.home_yy_v).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void fewerThanEightImagesLeaveTheTiles() throws Exception {
        start(false);
        String img = "http://127.0.0.1:" + server.getPort() + "/img/start.png";
        // With seven images the start view still gets one, but the movie root's background is left
        // as it was.
        MainActivity.getActListener(act).onImg(Arrays.asList(img, img, img, img, img, img, img));
        await(() -> MainActivity.getStartView(act).getDrawable() instanceof BitmapDrawable);
        assertFalse(MainActivity.getMovieRootView(act).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void updateOfferShowsTheUpdateDialog() throws Exception {
        start(true);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpdateDialog));
        UpdateDialog update = (UpdateDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof UpdateDialog).findFirst().get();
        assertTrue(update.isShowing());
        // The offered apk has been saved and exists before the dialog shows.
        assertTrue(update.file.getName().endsWith(".apk") && update.file.exists());
        assertEquals("新版本：修复已知问题。", update.desc);
    }

    @Test
    public void backAsksToExitWithTheVersion() {
        start(false);
        // BACK is consumed and shows a dialog with the app version. The negative button dismisses
        // it without finishing, while confirming on a second BACK finishes the activity.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog exit = dialog(R.id.alert_dialog_ver);
        assertEquals("当前版本：1.0", text(exit, R.id.alert_dialog_ver));
        click(exit, R.id.alert_dialog_btn_neg);
        assertFalse(exit.isShowing() || act.isFinishing());

        act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog(R.id.alert_dialog_ver), R.id.alert_dialog_btn_pos);
        assertTrue(act.isFinishing());
    }
}
