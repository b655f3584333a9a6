/*
 * Holds the state of TtsEngine.speakUtterance while suspended: engine, text, utterance id,
 * timeout, label and last result. invokeSuspend records the result, sets the label's sign bit and
 * re-enters speakUtterance.
 */
package app.speech;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TtsSpeakContinuation extends ContinuationImpl {
    public TtsEngine engine;
    public Object result;
    public int label;
    public long timeout;
    public final TtsEngine owner;
    public String text;
    public String utteranceId;

    public TtsSpeakContinuation(TtsEngine ttsEngine, Continuation continuation) {
        super(continuation);
        this.owner = ttsEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The null and zero arguments are not used on resumption, since the real ones come back
        // from this object.
        return this.owner.speakUtterance(null, null, 0L, this);
    }
}
