/*
 * Holds three shared ComposableLambda instances, created once when the class loads, each wrapping
 * the singleton INSTANCE of LoadCsvButtonLabel, LineFieldLabel or LegendRowComposable under its
 * own fixed integer key.
 */
package app.ui.results;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/** Общие экземпляры composable-лямбд. */
public abstract class ChartPreviews {

    public static final ComposableLambda previewA = ComposableLambdaKt.composableLambdaInstance(-797271522, false, LoadCsvButtonLabel.INSTANCE);

    public static final ComposableLambda previewB = ComposableLambdaKt.composableLambdaInstance(472432480, false, LineFieldLabel.INSTANCE);

    public static final ComposableLambda previewC = ComposableLambdaKt.composableLambdaInstance(-1505675923, false, LegendRowComposable.INSTANCE);
}
