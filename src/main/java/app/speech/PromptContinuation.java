/*
 * Holds the state of SpeechOutput.speak while suspended, keeping the prompt and service.
 * invokeSuspend records the result, sets the label's sign bit and re-enters speak.
 */
package app.speech;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PromptContinuation extends ContinuationImpl {
    public String prompt;
    public SpeechOutput service;
    public Object result;
    public int label;
    public final SpeechOutput owner;

    public PromptContinuation(SpeechOutput speechOutput, Continuation continuation) {
        super(continuation);
        this.owner = speechOutput;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Both null arguments stand unused here, since the prompt and service come back from this
        // object.
        return this.owner.speak(null, null, this);
    }
}
