/*
 * Wraps label composables as singleton function objects so they can be handed to slots that take
 * composable lambdas. Each class implements Kotlin's Function2 or Function3, forwards the composer
 * and changed flags to one label function in ManagementScreenKt or SetupLabelsKt, and returns
 * Unit. Function3 carries the RowScope receiver that button content takes; Function2 fits slots
 * with no receiver.
 */
package app.setup;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Bodies of the SetupComposables lambdas; each draws one label composable.

/** The measurement kind field's label (contentLambda1). */
final class SetupLambdaOne implements Function2<Composer, Integer, Unit> {
    /**
     * One shared INSTANCE is enough because the class holds no state.
     */
    public static final SetupLambdaOne INSTANCE = new SetupLambdaOne();

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // Composer and changed pass through untouched, so the label joins the caller's composition
        // as if the caller had called it directly.
        ManagementScreenKt.MeasurementKindFieldLabel(composer, changed);
        return Unit.INSTANCE;
    }
}

/** The Save button's label (contentLambda2). */
final class SetupLambdaTwo implements Function3<RowScope, Composer, Integer, Unit> {
    public static final SetupLambdaTwo INSTANCE = new SetupLambdaTwo();

    @Override
    public Unit invoke(RowScope row, Composer composer, Integer changed) {
        // The RowScope argument becomes the receiver of the Kotlin extension SaveButtonLabel.
        SetupLabelsKt.SaveButtonLabel(row, composer, changed);
        return Unit.INSTANCE;
    }
}

/** The new-session dialog's dismiss button label (contentLambda5). */
final class SetupLambdaFive implements Function3<RowScope, Composer, Integer, Unit> {
    public static final SetupLambdaFive INSTANCE = new SetupLambdaFive();

    @Override
    public Unit invoke(RowScope row, Composer composer, Integer changed) {
        SetupLabelsKt.CancelButtonLabel(row, composer, changed);
        return Unit.INSTANCE;
    }
}

/** The new-session dialog's title (contentLambda6). */
final class SetupLambdaSix implements Function2<Composer, Integer, Unit> {
    public static final SetupLambdaSix INSTANCE = new SetupLambdaSix();

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        SetupLabelsKt.NewSessionDialogTitle(composer, changed);
        return Unit.INSTANCE;
    }
}

/** The new-session dialog's text (contentLambda7). */
final class SetupLambdaSeven implements Function2<Composer, Integer, Unit> {
    public static final SetupLambdaSeven INSTANCE = new SetupLambdaSeven();

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        SetupLabelsKt.NewSessionDialogText(composer, changed);
        return Unit.INSTANCE;
    }
}
