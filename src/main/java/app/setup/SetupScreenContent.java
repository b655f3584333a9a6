/*
 * Stores the arguments of one updateTextInputField call, so Compose can run it again with the same
 * title, action, subtitle, icon resource, modifier and enabled flag. invoke converts the two
 * stored change-flag words and passes everything on by position.
 */
package app.setup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SetupScreenContent implements Function2 {
    public final int changedFlags;
    public final int changedFlags1;
    public final boolean enabled;
    public final int iconRes;
    public final Function1 onAction;
    public final Modifier modifier;
    public final String subtitle;
    public final String title;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // As in the other restart blocks here, the low bit forces the rerun and updateChangedFlags
        // converts the stored flags for a restart call.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        // Unlike the other holders here that repeat a call, this one has no defaults mask to pass,
        // so updateTextInputField receives only the two flag words.
        int flags1 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
        // The order matches the constructor. Title and subtitle are both Strings, so swapping them
        // would still compile.
        ManagementScreenKt.updateTextInputField(this.title, this.onAction, this.subtitle, this.iconRes, this.modifier, this.enabled, composer, flags, flags1);
        return Unit.INSTANCE;
    }

    public SetupScreenContent(String title, Function1 onAction, String subtitle, int iconRes, Modifier modifier, boolean enabled, int changedFlags, int changedFlags1) {
        this.title = title;
        this.onAction = onAction;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.modifier = modifier;
        this.enabled = enabled;
        this.changedFlags = changedFlags;
        this.changedFlags1 = changedFlags1;
    }
}
