package app.ui.measure;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class MeasurementComposables {
	/**
	 * The Kotlin labels are composable lambdas already (Compose keeps each as a ComposableLambda
	 * singleton), so they are taken as they are; wrapped once more, a lambda with a receiver would
	 * be called with the wrong arity. The note below is a plain body and gets its group key here.
	 */
	public static final ComposableLambda lambda1 = (ComposableLambda) (Object) HeaderTextKt.getHeaderText();
	public static final ComposableLambda lambda2 = (ComposableLambda) (Object) ResetLineButtonContentKt.getResetLineButtonContent();
	public static final ComposableLambda lambda3 = (ComposableLambda) (Object) LineHintTextKt.getLineHintText();
	public static final ComposableLambda lambda4 = (ComposableLambda) (Object) EmptyListTextKt.getEmptyListText();
	public static final ComposableLambda lambda5 = (ComposableLambda) (Object) SavePointButtonContentKt.getSavePointButtonContent();
	public static final ComposableLambda lambda6 = (ComposableLambda) (Object) PointsHintTextKt.getPointsHintText();
	public static final ComposableLambda lambda7 = (ComposableLambda) (Object) SaveCsvButtonContentKt.getSaveCsvButtonContent();
	public static final ComposableLambda lambda8 = (ComposableLambda) (Object) FinishButtonContentKt.getFinishButtonContent();
	public static final ComposableLambda lambda9 = (ComposableLambda) (Object) HintBannerContentKt.getHintBannerContent();
	/**
	 * The key -1257336023 is the same as the trace key used inside MeasurementNoteLambda.
	 */
	public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1257336023, false, MeasurementNoteLambda.INSTANCE);
	public static final ComposableLambda lambda11 = (ComposableLambda) (Object) StopButtonContentKt.getStopButtonContent();
}
