/*
 * Passes the TextToSpeech init result to its SearchManager, setting owner.ttsReady true only when
 * status equals SUCCESS.
 */
package app.search;

import android.speech.tts.TextToSpeech;

/**
 * Description:TTS初始化回调监听器
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final SearchManager owner;

    public TtsInitListener(final SearchManager owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        owner.ttsReady.set(status == TextToSpeech.SUCCESS);
    }
}
