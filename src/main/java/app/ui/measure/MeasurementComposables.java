package app.ui.measure;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MeasurementComposables {
	/**
	 * Each key passed to composableLambdaInstance identifies its lambda's group. The keys are
	 * distinct, and changing one changes that group's identity.
	 */
	public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1343314956, false, HeaderTextKt.getHeaderText());
	public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1307647531, false, ResetLineButtonContentKt.getResetLineButtonContent());
	public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(859035155, false, LineHintTextKt.getLineHintText());
	public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(784929930, false, EmptyListTextKt.getEmptyListText());
	public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1008862954, false, SavePointButtonContentKt.getSavePointButtonContent());
	public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1258863974, false, PointsHintTextKt.getPointsHintText());
	public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1958015330, false, SaveCsvButtonContentKt.getSaveCsvButtonContent());
	public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-800656735, false, FinishButtonContentKt.getFinishButtonContent());
	public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(1485976744, false, HintBannerContentKt.getHintBannerContent());
	/**
	 * The key -1257336023 is the same as the trace key used inside MeasurementNoteLambda.
	 */
	public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1257336023, false, MeasurementNoteLambda.INSTANCE);
	public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(977197056, false, StopButtonContentKt.getStopButtonContent());
}
