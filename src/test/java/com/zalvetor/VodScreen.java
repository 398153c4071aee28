/*
 * Brings up MainActivity for a test against a fresh VodServer, with vod.host pointing at it.
 * Before setup it clears state that outlives one screen: the EventBus fragment list and count,
 * every database table, and BaseVodManager's active manager. Tests then drive the screen with
 * await, passGate and texts. They must call stop so the server closes and the property is cleared.
 */
package com.zalvetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.data.db.cls.DBMgr;
import com.linklib.listeners.OnSimpleActListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.greendao.AbstractDao;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.data.VodManager;
import app.player.ui.MainFragment;
import c2.LoginMsgDialog;
import p4.EventBus;
import t1.BaseVodManager;
import vodserver.VodServer;

/** The VOD screen launched under Robolectric against an in-process server stand-in. */
public final class VodScreen {
    public final VodServer server = new VodServer();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public MainFragment fragment;

    public VodScreen() throws Exception {
        this(new Intent());
    }

    /** The screen started by intent (launch extras). */
    public VodScreen(Intent intent) throws Exception {
        server.start();
        // Set before the activity is built, so the screen's requests reach this server's port.
        System.setProperty("vod.host", "http://127.0.0.1:" + server.getPort());
        EventBus bus = EventBus.getInstance();
        bus.fragments.clear();
        bus.count = 0;
        for (AbstractDao<?, ?> dao : DBMgr.Ins().helper.daoSession.getAllDaos()) {
            dao.deleteAll();
        }
        // the startup tasks work for the manager created last: the screen's (a test may have made another)
        Field active = BaseVodManager.class.getDeclaredField("active");
        active.setAccessible(true);
        active.set(null, VodManager.getInstance());
        // setup() takes the activity through create, start and resume, and the fragment is looked
        // up only after that.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        fragment = MainActivity.getMainKindFragment(activity);
        // the refused login's message comes first
        await(() -> ShadowDialog.getLatestDialog() instanceof LoginMsgDialog);
    }

    /** Runs the main looper (and its clock) until done holds, for at most 20 s. */
    public void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and sleeps 5 ms so other threads
        // can post; 1000 rounds give the 20 s, and the final assert fails the test on a timeout
        // instead of returning quietly.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The gate as the screen's own listener hears it: onAct(true, ""); waits for the first page. */
    public void passGate() throws Exception {
        Field f = MainActivity.class.getDeclaredField("mOnActListener");
        f.setAccessible(true);
        ((OnSimpleActListener) f.get(activity)).onAct(true, "");
        // Returns once the first page of content has items and the kind info is set.
        await(() -> fragment.contentAdapter.count > 0 && fragment.kindInfo != null);
    }

    /** Texts of the shown TextViews (buttons included) under v, in layout order. */
    public static void texts(View v, List<String> out) {
        // A hidden or gone view drops its whole subtree; empty texts are skipped, and children are
        // visited depth first in child order.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Stopped (its listeners leave the manager), never destroyed: that ends the process. */
    public void stop() {
        controller.pause().stop();
        server.stop();
        System.clearProperty("vod.host");
    }
}
