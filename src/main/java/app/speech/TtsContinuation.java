package app.speech;

import continuations.Continuation;

public final class TtsContinuation extends Continuation {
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
        // The sign bit marks a resumption of waitReady's suspended state held in this object.
        this.label |= Integer.MIN_VALUE;
        return this.owner.waitReady(0L, this);
    }
}
