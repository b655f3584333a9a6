/*
 * Forwards each utterance outcome to TtsEngine.onVoiceChanged with the utterance id: true when
 * done, false from either error callback. Starts are ignored.
 */
package app.speech;

import android.speech.tts.UtteranceProgressListener;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final TtsEngine owner;

    public TtsProgressListener(TtsEngine ttsEngine) {
        super();
        this.owner = ttsEngine;
    }

    @Override
    public final void onDone(String str) {
        TtsEngine.onVoiceChanged(this.owner, str, true);
    }

    @Override
    public final void onError(String str) {
        TtsEngine.onVoiceChanged(this.owner, str, false);
    }

    /**
     * Both onError overloads are overridden, so a failure reaches the engine whichever one the
     * platform calls.
     */
    @Override
    public final void onError(String str, int errorCode) {
        TtsEngine.onVoiceChanged(this.owner, str, false);
    }

    @Override
    public final void onStart(String str) {
    }
}
