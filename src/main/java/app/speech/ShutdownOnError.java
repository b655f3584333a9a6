/*
 * Takes a Throwable, which it does not read, and ends one recognition session. It clears the
 * engine's service field, then stops and shuts down the service.
 */
package app.speech;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import org.vosk.android.SpeechService;

public final class ShutdownOnError implements Function1<Throwable, Unit> {
    public final VoskEngine engine;
    public final SpeechService speechService;

    public ShutdownOnError(VoskEngine voskEngine, SpeechService speechService) {
        super();
        this.engine = voskEngine;
        this.speechService = speechService;
    }

    @Override
    public final Unit invoke(Throwable error) {
        // The field is cleared first, so the engine no longer refers to a service that is being
        // shut down.
        this.engine.service = null;
        SpeechService speechService = this.speechService;
        speechService.stop();
        speechService.shutdown();
        return Unit.INSTANCE;
    }
}
