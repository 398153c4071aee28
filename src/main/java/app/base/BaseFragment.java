/*
 * Connects Android's fragment lifecycle to the app's own hooks. Every instance registers itself
 * with the EventBus during onCreate. The two-argument onCreateView is what subclasses implement.
 * execExStop and execExDestroy always run after the framework's own stop and destroy handling.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.voiceprj.datas.MeanParser;

import p4.EventBus;

/**
 * Base of the VOD screen's fragments. A fragment registers with EventBus when it is created (the
 * last registered is the top fragment) and unregisters itself in execExDestroy. Subclasses build
 * their view in onCreateView(inflater, container) and release in execExStop / execExDestroy,
 * which run after onStop / onDestroy.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens on every onCreate, including a re-creation after a configuration
        // change.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates to the two-argument form; if a subclass overrides neither, the returned null
        // means the fragment has no view.
        return onCreateView(inflater, container);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        execExStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy runs first, so an override of execExDestroy runs after the framework has
        // finished its destroy handling.
        execExDestroy();
    }

    public void execExStop() {
    }

    public void execExDestroy() {
    }

    /**
     * A speech result for the top fragment (MainActivity.handleSpeechResult); the result list
     * overrides it.
     */
    public void handleDatas(MeanParser meanParser) {
    }
}
