package app.speech;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TtsContinuation extends ContinuationImpl {
    public TtsEngine engine;
    public Object result;
    public int label;
    public long timeout;
    public final TtsEngine owner;

    public TtsContinuation(TtsEngine ttsEngine, Continuation continuation) {
        super(continuation);
        this.owner = ttsEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption of awaitReady's suspended state held in this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.awaitReady(0L, this);
    }
}
