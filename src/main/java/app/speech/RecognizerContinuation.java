/*
 * Holds the state of FallbackSpeechEngine.awaitResult between suspensions: callback, engine, label
 * and last result. invokeSuspend records the result, sets the label's sign bit and re-enters
 * awaitResult.
 */
package app.speech;

import kotlin.jvm.functions.Function0;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RecognizerContinuation extends ContinuationImpl {
    public Function0 callback;
    public FallbackSpeechEngine owner;
    public int label;
    public Object result;
    public final FallbackSpeechEngine service;

    public RecognizerContinuation(FallbackSpeechEngine fallbackSpeechEngine, Continuation continuation) {
        super(continuation);
        this.service = fallbackSpeechEngine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        // The null argument is not used on resumption, because the callback is read back from this
        // object.
        return this.service.awaitResult(null, this);
    }
}
