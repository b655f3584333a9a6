package app.ui.results;

import androidx.compose.runtime.MutableState;

/**
 * Корутина, сбрасывающая значение состояния в null.
 */
public final class ClearStateEffect extends t0.i_2 implements A0.e_2 {
    public final MutableState<Object> $phase$delegate;

    /**
     * The 2 is the arity passed to the superclass.
     */
    public ClearStateEffect(MutableState<Object> mutableState, r0.d_2 continuation) {
        super(2, continuation);
        this.$phase$delegate = mutableState;
    }

    /**
     * Each launch gets a fresh instance bound to the same state holder.
     */
    @Override
    public final r0.d_2 create(Object value, r0.d_2 continuation) {
        return new ClearStateEffect(this.$phase$delegate, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        ClearStateEffect effect = (ClearStateEffect) create(coroutineScope, (r0.d_2) continuation);
        n0.o_2 unit = n0.o_2.a;
        effect.invokeSuspend(unit);
        return unit;
    }

    /**
     * There is no suspension point, so it always completes in one call: it clears the state and
     * returns the unit value.
     */
    @Override
    public final Object invokeSuspend(Object $result) {
        s0.a_2 coroutineSingletons = s0.a_2.COROUTINE_SUSPENDED;
        C0.a_2.K($result);
        this.$phase$delegate.setValue(null);
        return n0.o_2.a;
    }
}
