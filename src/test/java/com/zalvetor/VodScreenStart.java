/*
 * Starts one screen in a 1280 by 720 dp landscape configuration and prints what it shows. It then
 * passes the login gate, waits for the update dialog and prints again; the finally block stops the
 * screen even when a wait fails.
 */
package com.zalvetor;

import android.app.Dialog;
import android.view.View;

import com.android.vod.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import c2.UpdateDialog;

/**
 * The start (README "Start"): the server stand-in, then com.zalvetor.MainActivity under
 * Robolectric with vod.host set; prints what the screen shows at start and behind the login gate.
 * Run by: mvn -q -o test -Dtest=VodScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w1280dp-h720dp-land")
public class VodScreenStart {

    @Test
    public void start() throws Exception {
        VodScreen screen = new VodScreen();
        try {
            show("start", screen);
            screen.passGate();
            // Waited for so that the second print includes the update dialog.
            screen.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            show("behind the login gate (the listener's onAct(true, \"\"))", screen);
        } finally {
            screen.stop();
        }
    }

    private static void show(String when, VodScreen screen) {
        List<String> texts = new ArrayList<>();
        boolean splash = screen.activity.findViewById(R.id.start_v).getVisibility() == View.VISIBLE;
        VodScreen.texts(screen.activity.getWindow().getDecorView(), texts);
        System.out.println("== " + when + (splash ? " (start image shown)" : ""));
        System.out.println("screen: " + texts);
        // Only a dialog that is still showing is printed, and its texts come from its own decor
        // view, since a dialog has a window apart from the activity's.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            texts.clear();
            VodScreen.texts(d.getWindow().getDecorView(), texts);
            System.out.println("dialog " + d.getClass().getSimpleName() + ": " + texts);
        }
    }
}
