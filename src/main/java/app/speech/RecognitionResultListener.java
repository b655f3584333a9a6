/*
 * Turns Vosk recognition callbacks into one result for a suspended coroutine. Every ending path
 * passes the engine, service, continuation and either normalized text or null to
 * VoskRecognitionJob.releaseService. Partial results are ignored. An error can instead restart
 * listening on the same service with this listener, while shouldRetry agrees and less than a
 * minute has passed since startTime.
 */
package app.speech;

import kotlin.jvm.functions.Function0;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CancellableContinuation;

import org.vosk.android.RecognitionListener;
import org.vosk.android.SpeechService;

public final class RecognitionResultListener implements RecognitionListener {
    public final CancellableContinuation continuation;
    public final VoskEngine owner;
    public final Function0<Boolean> shouldRetry;
    public final SpeechService speechService;
    /**
     * Wall-clock milliseconds from when listening began; onError measures the retry window from
     * it.
     */
    public final long startTime;

    public RecognitionResultListener(VoskEngine voskEngine, SpeechService speechService, CancellableContinuation cancellableContinuation, long startTime, Function0<Boolean> shouldRetry) {
        this.owner = voskEngine;
        this.speechService = speechService;
        this.continuation = cancellableContinuation;
        this.startTime = startTime;
        this.shouldRetry = shouldRetry;
    }

    // Restarts listening within the first minute while retrying is wanted
    @Override
    public final void onError(Exception exception) {
        // Example: startTime 10000 and now 55000 give 45000 ms, inside the 60000 ms window, so
        // listening restarts if shouldRetry returns true; at 75000 the wait ends with null.
        long elapsed = System.currentTimeMillis() - this.startTime;
        boolean booleanValue = ((Boolean) this.shouldRetry.invoke()).booleanValue();
        SpeechService speechService = this.speechService;
        if (booleanValue && elapsed < 60000L) {
            // The service is stopped before startListening is called on it again with this same
            // listener.
            speechService.stop();
            speechService.startListening(this);
            return;
        }

        CancellableContinuation continuation = this.continuation;
        VoskEngine voskEngine = this.owner;
        VoskRecognitionJob.releaseService(voskEngine, speechService, continuation, null);
    }

    @Override
    public final void onFinalResult(String text) {
        String normalized = VoskEngine.normalizeText(text);
        boolean blank = StringsKt.isBlank(normalized);
        String result = null;
        // A blank final result is reported as null rather than as an empty string.
        if (!blank) {
            result = normalized;
        }

        CancellableContinuation continuation = this.continuation;
        SpeechService speechService = this.speechService;
        VoskEngine voskEngine = this.owner;
        VoskRecognitionJob.releaseService(voskEngine, speechService, continuation, result);
    }

    @Override
    public final void onPartialResult(String text) {
    }

    @Override
    public final void onResult(String text) {
        String normalized = VoskEngine.normalizeText(text);
        // Blank intermediate results are skipped, and the service keeps listening for a later one.
        if (StringsKt.isBlank(normalized)) {
            return;
        }

        CancellableContinuation continuation = this.continuation;
        SpeechService speechService = this.speechService;
        VoskEngine voskEngine = this.owner;
        VoskRecognitionJob.releaseService(voskEngine, speechService, continuation, normalized);
    }

    @Override
    public final void onTimeout() {
        CancellableContinuation continuation = this.continuation;
        SpeechService speechService = this.speechService;
        VoskEngine voskEngine = this.owner;
        VoskRecognitionJob.releaseService(voskEngine, speechService, continuation, null);
    }
}
