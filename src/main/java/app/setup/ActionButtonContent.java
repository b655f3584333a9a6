/*
 * Composable content that draws a Material3 TextButton wired to the stored click handler, with the
 * shared contentLambda4 from SetupComposables as its label. The generic invoke unboxes its
 * arguments and hands them to the typed overload.
 */
package app.setup;

import androidx.compose.material3.ButtonKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ActionButtonContent implements Function2 {
    public final Function0 onClick;

    public ActionButtonContent(Function0 onClick) {
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return kotlin.Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // When the change bits equal 2 and the composer is skipping, nothing has changed, so the
        // whole group is skipped instead of drawing the button again.
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(329657193, changed, -1, "ru.dortador.app.ui.setup.ManagementScreen.<anonymous> (ManagementScreen.kt:346)");
            }
            Function3 lambda = SetupComposables.contentLambda4;
            ButtonKt.TextButton(this.onClick, null, false, null, null, null, null, null, null, lambda, composer, 805306368, 510);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
