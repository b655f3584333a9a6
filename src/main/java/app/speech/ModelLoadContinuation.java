package app.speech;

import functions.ComposeNodeFactory;

import continuations.Continuation;

public final class ModelLoadContinuation extends Continuation {
    public ComposeNodeFactory callback;
    public VoskEngine owner;
    public int label;
    public Object result;
    public final VoskEngine service;

    public ModelLoadContinuation(VoskEngine voskEngine, Continuation continuation) {
        super(continuation);
        this.service = voskEngine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit tells awaitResult this call resumes saved state in this object rather than
        // starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.service.awaitResult(null, this);
    }
}
