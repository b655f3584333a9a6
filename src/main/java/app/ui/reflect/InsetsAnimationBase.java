package app.ui.reflect;

import android.view.animation.Interpolator;

/**
 * Base of an inset animation implementation: the interpolator and the duration it runs with.
 */
public abstract class InsetsAnimationBase {
    public final Interpolator interpolator;
    public final long durationMillis;

    public InsetsAnimationBase(Interpolator interpolator, long durationMillis) {
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }
}
