/*
 * Coroutine body that clears a piece of Compose state: running it sets the MutableState held in
 * $phase$delegate to null. create binds a new instance to the same state for each continuation,
 * and invoke runs that new instance once with Unit as the start value.
 */
package app.ui.results;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Корутина, сбрасывающая значение состояния в null.
 */
public final class ClearStateEffect extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState<Object> $phase$delegate;

    public ClearStateEffect(MutableState<Object> mutableState, Continuation continuation) {
        super(2, continuation);
        this.$phase$delegate = mutableState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ClearStateEffect(this.$phase$delegate, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Every call works on a fresh copy made by create, so each run has its own continuation
        // while all copies share the one MutableState.
        ClearStateEffect effect = (ClearStateEffect) create(coroutineScope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        effect.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as $result is rethrown here before the state is touched, so the
        // stored value stays as it was.
        ResultKt.throwOnFailure($result);
        this.$phase$delegate.setValue(null);
        return Unit.INSTANCE;
    }
}
