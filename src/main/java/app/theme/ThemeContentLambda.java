/*
 * Holds the content and changed flags of one DortadorTheme call, so that a recompose scope can
 * call it again with the composer it passes in.
 */
package app.theme;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

/**
 * Restart lambda that re-enters DortadorTheme with the captured content; the second argument is
 * read but ignored.
 */
public final class ThemeContentLambda implements Function2 {
    public final Function2 content;
    public final int changedFlags;

    public ThemeContentLambda(Function2 content, int changedFlags) {
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        Composer composer = (Composer) value1;
        ((Integer) value2).intValue();
        // OR-ing in 1 sets the bit that forces this call to recompose, and updateChangedFlags
        // turns the stored bits into the form used for a restart.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        DortadorThemeKt.DortadorTheme(this.content, composer, flags);
        return Unit.INSTANCE;
    }
}
