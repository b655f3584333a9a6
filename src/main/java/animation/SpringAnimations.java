/*
 * Builds an array with one FloatSpringSpec per dimension once, at construction, and serves the
 * specs by index through SpecProvider.
 */
package animation;

import androidx.compose.animation.core.AnimationVector;
import androidx.compose.animation.core.FloatAnimationSpec;
import androidx.compose.animation.core.FloatSpringSpec;

import support.FloatVectorSpec;

/**
 * One spring per dimension, all with the same damping ratio and stiffness; dimension i stops at
 * the visibility threshold the vector holds at i.
 */
public final class SpringAnimations implements SpecProvider {
    public final FloatSpringSpec[] anims;

    public SpringAnimations(float dampingRatio, float stiffness, AnimationVector visibilityThreshold) {
        float[] thresholds = FloatVectorSpec.components(visibilityThreshold);
        // The threshold vector sets the dimension count. For example, a two-component threshold
        // yields two springs, and get(2) then throws ArrayIndexOutOfBoundsException.
        this.anims = new FloatSpringSpec[thresholds.length];
        for (int i = 0; i < thresholds.length; i++) {
            this.anims[i] = new FloatSpringSpec(dampingRatio, stiffness, thresholds[i]);
        }
    }

    @Override
    public FloatAnimationSpec get(int index) {
        return this.anims[index];
    }
}
