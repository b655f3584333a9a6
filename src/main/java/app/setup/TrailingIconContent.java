/*
 * Trailing icon slot for a dropdown field. When the field is editable, it draws the Material3
 * dropdown arrow, expanded or collapsed according to the Boolean in the shared state. When the
 * field is read-only, it draws nothing but still opens and closes its trace section.
 */
package app.setup;

import androidx.compose.material3.ExposedDropdownMenuDefaults;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TrailingIconContent implements Function2 {
    public final boolean readOnly;
    public final MutableState state;

    public TrailingIconContent(boolean readOnly, MutableState state) {
        this.readOnly = readOnly;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        invoke((Composer) composerArg, ((Number) changedArg).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        if ((changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1124806194, changed, -1, "ru.dortador.app.ui.setup.ManagementScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ManagementScreen.kt:188)");
            }
            // This matches ValueStateSetter, which also leaves the state unchanged when read-only.
            if (!this.readOnly) {
                // The state must hold a non-null Boolean; otherwise the cast and unboxing throw.
                ExposedDropdownMenuDefaults.INSTANCE.TrailingIcon(((Boolean) this.state.getValue()).booleanValue(), null, composer, 0, 2);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                return;
            }
            return;
        }
        composer.skipToGroupEnd();
    }
}
