/*
 * Gives both activities a shared lifecycle. changeFragment puts fragments into fragment_container
 * on the back stack, and the empty hooks are for subclasses to fill. releaseResources is guarded
 * by execDestroyed, so it runs at most once per instance, whether a subclass calls it first or
 * onDestroy does.
 */
package com.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.vod.R;
import com.voiceprj.datas.MeanParser;

/**
 * Base of the two activities. unregisterListeners runs after onStop and releaseResources once
 * after onDestroy (a subclass may run it earlier and set execDestroyed itself).
 */
public class BaseActivity extends FragmentActivity {
    /**
     * True once releaseResources has run for this instance.
     */
    protected boolean execDestroyed;

    /**
     * Shows the fragment in the layout's fragment_container, on the back stack.
     */
    public void changeFragment(Fragment fragment) {
        // commitAllowingStateLoss lets the change go through even after state was saved, at the
        // cost of the change being lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag limits the call to one run, even when a subclass already ran releaseResources
        // and set execDestroyed itself.
        if (!execDestroyed) {
            execDestroyed = true;
            releaseResources();
        }
    }

    public void unregisterListeners() {
    }

    public void releaseResources() {
    }

    public void onLoginChanged(boolean isLogined) {
    }

    /**
     * True while the activity is stopped or destroyed only to be created again (a configuration
     * change), false on a real exit.
     */
    public boolean isActRestarted() {
        return isChangingConfigurations();
    }

    public void applyTransition() {
        // Sets a fade for the activity change that was just started or finished.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void prepareExit() {
        applyTransition();
    }

    public void finishExit() {
        finish();
    }

    /**
     * Starts the app a speech result names, with the bundle as extras; true when one was started.
     * This base starts none.
     */
    public boolean handleAppLunch(MeanParser parser, Bundle bundle) {
        return false;
    }
}
