/*
 * Holds the shared composable lambdas for labels and content used by the setup screens. Each is
 * created once when the class loads, with its own fixed key, and registered with tracking off.
 * Five wrap singleton lambda instances. Two pass a RowScope to a label composable, which fits them
 * into a button's content slot.
 */
package app.setup;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class SetupComposables {
    public static final ComposableLambda contentLambda1 = ComposableLambdaKt.composableLambdaInstance(674382165, false, SetupLambdaOne.INSTANCE);
    public static final ComposableLambda contentLambda2 = ComposableLambdaKt.composableLambdaInstance(-616174488, false, SetupLambdaTwo.INSTANCE);
    /**
     * The RowScope parameter matches the button content slot; contentLambda4 below is the label
     * that ActionButtonContent gives to its TextButton.
     */
    public static final ComposableLambda contentLambda3 = ComposableLambdaKt.composableLambdaInstance(336682965, false, (Function3<RowScope, Composer, Integer, Unit>) (row, composer, changed) -> { NewMeasurementButtonLabelKt.NewMeasurementButtonLabel(row, composer, changed); return Unit.INSTANCE; });
    public static final ComposableLambda contentLambda4 = ComposableLambdaKt.composableLambdaInstance(92861606, false, (Function3<RowScope, Composer, Integer, Unit>) (row, composer, changed) -> { ResetButtonLabelKt.ResetButtonLabel(row, composer, changed); return Unit.INSTANCE; });
    public static final ComposableLambda contentLambda5 = ComposableLambdaKt.composableLambdaInstance(-1765546456, false, SetupLambdaFive.INSTANCE);
    public static final ComposableLambda contentLambda6 = ComposableLambdaKt.composableLambdaInstance(907808365, false, SetupLambdaSix.INSTANCE);
    public static final ComposableLambda contentLambda7 = ComposableLambdaKt.composableLambdaInstance(2126087982, false, SetupLambdaSeven.INSTANCE);
}
