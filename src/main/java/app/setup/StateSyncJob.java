/*
 * Coroutine body that copies a loaded SetupFormState into the screen's separate editable states,
 * then marks the form as loaded. For each launch, create makes a fresh instance bound to the same
 * states, and invoke runs the body once synchronously. When the source is null, none of the states
 * are touched, so loadedState keeps whatever value it had.
 */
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

public final class StateSyncJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SetupFormState source;
    public final MutableState nameState;
    public final MutableState kindState;
    public final MutableState stepState;
    public final MutableState divisionState;
    public final MutableState gridHorizontalState;
    public final MutableState gridVerticalState;
    public final MutableState loadedState;

    public StateSyncJob(SetupFormState setupFormState, MutableState nameState, MutableState kindState, MutableState stepState, MutableState divisionState, MutableState gridHorizontalState, MutableState gridVerticalState, MutableState loadedState, Continuation continuation) {
        super(2, continuation);
        this.source = setupFormState;
        this.nameState = nameState;
        this.kindState = kindState;
        this.stepState = stepState;
        this.divisionState = divisionState;
        this.gridHorizontalState = gridHorizontalState;
        this.gridVerticalState = gridVerticalState;
        this.loadedState = loadedState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new StateSyncJob(this.source, this.nameState, this.kindState, this.stepState, this.divisionState, this.gridHorizontalState, this.gridVerticalState, this.loadedState, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each run works on a fresh copy from create that holds the same state references; the
        // scope argument is not used beyond this cast.
        StateSyncJob job = (StateSyncJob) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed result carries a failure, before any state is written.
        ResultKt.throwOnFailure(result);
        SetupFormState setupFormState = this.source;
        if (setupFormState != null) {
            // The step, division and grid states receive the form's text versions of those values,
            // so no parsing happens here.
            this.nameState.setValue(setupFormState.getName());
            this.kindState.setValue(setupFormState.getKind());
            this.stepState.setValue(setupFormState.getStepText());
            this.divisionState.setValue(setupFormState.getDivisionText());
            this.gridHorizontalState.setValue(setupFormState.getGridHorizontalText());
            this.gridVerticalState.setValue(setupFormState.getGridVerticalText());
            // Written last, after every other state, so code that sees loadedState become true
            // finds the other fields already filled.
            this.loadedState.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
