/*
 * Holds the state of VoskEngine.awaitResult while it is suspended: callback, engine, label and
 * last result. invokeSuspend records the result, marks the label with its sign bit and re-enters
 * awaitResult, which reads its arguments back from here.
 */
package app.speech;

import kotlin.jvm.functions.Function0;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ModelLoadContinuation extends ContinuationImpl {
    public Function0 callback;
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
        this.label |= Integer.MIN_VALUE;
        // The null argument is not used on resumption, since the callback is restored from this
        // object.
        return this.service.awaitResult(null, this);
    }
}
