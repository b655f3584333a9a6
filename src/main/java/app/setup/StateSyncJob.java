package app.setup;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.state.SetupFormState;
import kotlin.ResultKt;

/**
 * Coroutine body that copies a loaded SetupFormState into the editable field states once. It never
 * suspends.
 */
public final class StateSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SetupFormState source;
    public final MutableState titleState;
    public final MutableState subtitleState;
    public final MutableState valueState1;
    public final MutableState valueState2;
    public final MutableState valueState3;
    public final MutableState valueState4;
    public final MutableState loadedState;

    public StateSyncJob(SetupFormState setupFormState, MutableState titleState, MutableState subtitleState, MutableState valueState1, MutableState valueState2, MutableState valueState3, MutableState valueState4, MutableState loadedState, Continuation continuation) {
        super(2, continuation);
        this.source = setupFormState;
        this.titleState = titleState;
        this.subtitleState = subtitleState;
        this.valueState1 = valueState1;
        this.valueState2 = valueState2;
        this.valueState3 = valueState3;
        this.valueState4 = valueState4;
        this.loadedState = loadedState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets a fresh instance holding the same form and state holders.
        return new StateSyncJob(this.source, this.titleState, this.subtitleState, this.valueState1, this.valueState2, this.valueState3, this.valueState4, this.loadedState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // The body runs straight through and Unit is returned directly, so COROUTINE_SUSPENDED is
        // never handed back.
        StateSyncJob job = (StateSyncJob) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        SetupFormState setupFormState = this.source;
        // A null form leaves every field, and loadedState, unchanged.
        if (setupFormState != null) {
            this.titleState.setValue(setupFormState.getName());
            this.subtitleState.setValue(setupFormState.getKind());
            // Field mapping: valueState1 is the step, valueState2 the level division, valueState3
            // the horizontal grid lines and valueState4 the vertical grid lines.
            this.valueState1.setValue(setupFormState.getStepText());
            this.valueState2.setValue(setupFormState.getDivisionText());
            this.valueState3.setValue(setupFormState.getGridHorizontalText());
            this.valueState4.setValue(setupFormState.getGridVerticalText());
            // This is set only after all field values have been written.
            this.loadedState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
