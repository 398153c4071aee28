/*
 * Tests the VodManager's login, pay and update paths against a VodServer, without the screen.
 * setUp configures the manager as the screen does and registers a listener that writes each
 * callback into events as a string. Each test starts a request and waits for its string. tearDown
 * removes the listener and stops the server, so neither outlives the test.
 */
package t1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.linklib.data.UsrInfo;
import com.linklib.listeners.OnSimpleActListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vodserver.VodServer;

/** The VOD screen's account side against the server stand-in: login, pay, update. */
@RunWith(RobolectricTestRunner.class)
public class NetLoginTest {
    private VodServer server;
    private BaseVodManager manager;
    private Activity activity;
    /**
     * Entries read "act <ok> <msg>", "pay <ok> <msg>" or "update <desc>", so an empty message
     * leaves a trailing space, as in "pay true ".
     */
    private final List<String> events = new ArrayList<>();
    private File updateFile;
    private OnSimpleActListener listener;

    @Before
    public void setUp() throws Exception {
        server = new VodServer();
        server.start();
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the screen's one-time setup does it
        manager = app.data.VodManager.getInstance();
        manager.config.setInnerHost("http://api.vodservice.example/api/app");
        manager.config.setDevType(16166161);
        manager.config.setAppID("YOUR_APP_ID");
        manager.config.setAppKey("YOUR_APP_KEY");
        manager.usrInfo.setConfName("conf");
        manager.addActListener(listener = new OnSimpleActListener() {
            @Override
            public void onAct(boolean isOK, String msg) {
                events.add("act " + isOK + " " + msg);
            }

            @Override
            public void onPay(boolean isPayOK, String msg) {
                events.add("pay " + isPayOK + " " + msg);
            }

            @Override
            public void onUpdate(File file, String desc) {
                updateFile = file;
                events.add("update " + desc);
            }
        });
    }

    @After
    public void tearDown() {
        manager.delActListener(listener);
        server.stop();
        System.clearProperty("vod.host");
    }

    /**
     * Runs up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s; on failure
     * the assertion message lists the events seen.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    @Test
    public void startupLoginIsRefusedWithTheServersMessage() throws Exception {
        // Starts the startup task as the screen does, keeping task and future on the manager; its
        // handler is on the main looper, so results arrive while await idles it.
        manager.stbDataFuture = manager.submit(manager.stbDataTask =
                new BaseVodManager.StbDataTask(activity, new Handler(Looper.getMainLooper())));
        await(() -> events.contains("act false 服务到期，请续费"));

        // The refusal leaves the account state the server sent: not logged in, pay needed, need_ps
        // off, expire "0".
        assertFalse(manager.isLogined());
        assertTrue(UsrInfo.Ins().isNeedPay());
        assertFalse(UsrInfo.Ins().isNeedPS());
        assertEquals("0", UsrInfo.Ins().getExpire());
    }

    @Test
    public void noNetworkIsReportedAsRefusal() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkLogin reports a refusal through onAct with that message.
        shadowOf(cm).setActiveNetworkInfo(null);
        manager.checkLogin(activity, false);
        await(() -> events.contains("act false Network unavailable"));
    }

    @Test
    public void payIsUnpaidUntilTheBillingSaysPaid() throws Exception {
        // get() waits for the pay task itself; the callback is still awaited with the looper
        // idled.
        manager.pay("123456").get();
        await(() -> events.contains("pay false unpaid"));

        // Once billing says paid, the same card succeeds with an empty message.
        server.setPaid(true);
        manager.pay("123456").get();
        await(() -> events.contains("pay true "));
    }

    @Test
    public void newerApkIsDownloadedAndOffered() throws Exception {
        manager.submit(new BaseVodManager.UpdateTask(manager, activity)).get();
        await(() -> updateFile != null);

        // A nonempty description must follow "update ", and the file must be a real APK zip with a
        // manifest entry.
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("update ") && e.length() > 7));
        assertTrue(updateFile.getName().endsWith(".apk"));
        try (ZipFile apk = new ZipFile(updateFile)) {
            assertNotNull(apk.getEntry("AndroidManifest.xml"));
        }
    }
}
