/*
 * On each animator frame, advances the inset animation's fraction and builds interpolated window
 * insets that move every type in typeMask from endInsets toward startInsets. It then sends them
 * down the view tree through dispatchProgress. Types outside the mask keep their startInsets
 * values.
 */
package app.ui.reflect;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Collections;

public final class InsetsAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final WindowInsetsAnimationCompat animation;
    public final WindowInsetsCompat startInsets;
    public final WindowInsetsCompat endInsets;
    public final int typeMask;
    public final View view;

    public InsetsAnimationUpdateListener(
            WindowInsetsAnimationCompat anim,
            WindowInsetsCompat start,
            WindowInsetsCompat end,
            int types,
            View v) {
        this.animation = anim;
        this.startInsets = start;
        this.endInsets = end;
        this.typeMask = types;
        this.view = v;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator v) {
        float frac = v.getAnimatedFraction();
        this.animation.setFraction(frac);
        // The interpolated fraction comes from the animation's interpolator, so overshoot or
        // anticipate curves can take it outside 0..1.
        float t = this.animation.getInterpolatedFraction();

        WindowInsetsCompat.Builder b = new WindowInsetsCompat.Builder(this.startInsets);

        // Walks each single type bit from 1 to 256, nine types in all.
        for (int i = 1; i <= 256; i <<= 1) {
            if ((this.typeMask & i) == 0) {
                b.setInsets(i, this.startInsets.getInsets(i));
                continue;
            }

            Insets start = this.startInsets.getInsets(i);
            Insets end = this.endInsets.getInsets(i);

            // Each side is the distance still to cover, rounded by adding 0.5 before truncation;
            // e.g. start bottom 800, end bottom 0 and t 0.25 give 600, so newBottom is 200,
            // reaching 800 at t 1.
            int l = (int) ((start.left - end.left) * (1.0f - t) + 0.5);
            int tp = (int) ((start.top - end.top) * (1.0f - t) + 0.5);
            int rr = (int) ((start.right - end.right) * (1.0f - t) + 0.5);
            int bb = (int) ((start.bottom - end.bottom) * (1.0f - t) + 0.5);

            // Clamping keeps overshooting curves from producing negative insets.
            int newLeft = Math.max(0, start.left - l);
            int newTop = Math.max(0, start.top - tp);
            int newRight = Math.max(0, start.right - rr);
            int newBottom = Math.max(0, start.bottom - bb);

            // a new value is made unless each clamped side equals its inset amount
            if (newLeft != l || newTop != tp || newRight != rr || newBottom != bb) {
                start = Insets.of(newLeft, newTop, newRight, newBottom);
            }
            b.setInsets(i, start);
        }

        WindowInsetsCompat interpolatedCompat = b.build();
        Collections.singletonList(this.animation);
        WindowInsetsDispatcher.dispatchProgress(this.view, interpolatedCompat);
    }
}
