/*
 * Delivers a TTS outcome to the engine's pending listener, if one is set, and then clears the
 * field, so that listener gets one result.
 */
package app.speech;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PendingCallbackRunner implements Runnable {
    public final TtsEngine engine;
    public final boolean success;

    public PendingCallbackRunner(TtsEngine ttsEngine, boolean success) {
        super();
        this.engine = ttsEngine;
        this.success = success;
    }

    @Override
    public final void run() {
        TtsEngine ttsEngine = this.engine;
        Function1<? super Boolean, Unit> pending = ttsEngine.listener;
        // When no listener is set, the run only clears the field.
        if (pending != null) {
            pending.invoke(Boolean.valueOf(this.success));
        }
        ttsEngine.listener = null;
    }
}
