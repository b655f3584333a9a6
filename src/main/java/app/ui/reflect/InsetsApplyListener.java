/*
 * Installed by ViewCompat.setWindowInsetsListener below API 30 to stand in for platform inset
 * animations. Each inset change on a laid-out view is diffed by type against the last seen insets.
 * When a type changed, it builds a 160 ms animation of those types, stores the new insets on
 * callbacks down the tree, attaches update and end listeners to a 0-to-1 ValueAnimator and hands
 * it all to an AnimationSession run as a one-shot pre-draw listener. Every path ends by applying
 * the insets unless the view's suppress tag is set.
 */
package app.ui.reflect;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import java.util.Objects;

import anim.AnimationSession;
import androidx.core.graphics.Insets;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import windowinsets.InsetsCallback;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final InsetsCallback callback;
    public WindowInsetsCompat lastInsets;

    /**
     * Snapshots the root insets when the view has them, so the first change can already be diffed;
     * otherwise lastInsets starts null.
     */
    public InsetsApplyListener(View view, InsetsCallback cb) {
        this.callback = cb;
        WindowInsetsCompat initial = null;

        WindowInsetsCompat rootInsets = androidx.core.view.ViewCompat.getRootWindowInsets(view);
        if (rootInsets != null) {
            initial = new WindowInsetsCompat.Builder(rootInsets).build();
        }
        this.lastInsets = initial;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Before layout there is nothing to animate, so the insets are only recorded.
        if (!view.isLaidOut()) {
            this.lastInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        WindowInsetsCompat newInsets = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        if (this.lastInsets == null) {
            this.lastInsets = androidx.core.view.ViewCompat.getRootWindowInsets(view);
        }
        // With no earlier insets from any source, this call only sets the baseline.
        if (this.lastInsets == null) {
            this.lastInsets = newInsets;
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        InsetsCallback cb = WindowInsetsDispatcher.getCallback(view);
        // Insets equal to those already stored on the callback were dispatched before, so they are
        // applied without a new animation.
        if (cb != null && Objects.equals(cb.insets, windowInsets)) {
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        int changedMask = 0;
        for (int i = 1; i <= 256; i <<= 1) {
            if (!newInsets.getInsets(i).equals(this.lastInsets.getInsets(i))) {
                changedMask |= i;
            }
        }

        if (changedMask == 0) {
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        WindowInsetsCompat prev = this.lastInsets;

        Interpolator interp;
        // Bit 8 picks the curve: a growing bottom overshoots, a shrinking one anticipates, and any
        // other change decelerates.
        if ((changedMask & 8) != 0) {
            int newBottom = newInsets.getInsets(8).bottom;
            int oldBottom = prev.getInsets(8).bottom;
            interp = (newBottom > oldBottom)
                    ? WindowInsetsDispatcher.OVERSHOOT_INTERPOLATOR
                    : WindowInsetsDispatcher.ANTICIPATE_INTERPOLATOR;
        } else {
            interp = WindowInsetsDispatcher.DECELERATE_INTERPOLATOR;
        }

        WindowInsetsAnimationCompat anim = new WindowInsetsAnimationCompat(changedMask, interp, 160L);
        anim.setFraction(0.0f);
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f)
                .setDuration(anim.getDurationMillis());

        // Bounds span the smaller and larger value of each side, e.g. bottom 0 before and 800 now
        // give lower 0 and upper 800.
        Insets startVal = newInsets.getInsets(changedMask);
        Insets endVal = prev.getInsets(changedMask);
        Insets lower = Insets.of(
                Math.min(startVal.left, endVal.left),
                Math.min(startVal.top, endVal.top),
                Math.min(startVal.right, endVal.right),
                Math.min(startVal.bottom, endVal.bottom));
        Insets upper = Insets.of(
                Math.max(startVal.left, endVal.left),
                Math.max(startVal.top, endVal.top),
                Math.max(startVal.right, endVal.right),
                Math.max(startVal.bottom, endVal.bottom));
        WindowInsetsAnimationCompat.BoundsCompat bounds = new WindowInsetsAnimationCompat.BoundsCompat(lower, upper);

        // Insets are stored and callbacks marked running and pending before the listeners are
        // attached, so callbacks hold the target insets before any progress frame.
        WindowInsetsDispatcher.dispatchInsets(view, windowInsets, false);
        InsetsAnimationUpdateListener updateListener = new InsetsAnimationUpdateListener(
                anim, newInsets, prev, changedMask, view);
        va.addUpdateListener(updateListener);
        InsetsAnimationEndListener endListener = new InsetsAnimationEndListener(anim, view);
        va.addListener(endListener);

        AnimationSession pa = new AnimationSession(view, anim, bounds, va);

        OneShotPreDrawListener preDrawListener = OneShotPreDrawListener.add(view, pa);

        // The baseline moves to the new insets so the next change is diffed against them.
        this.lastInsets = newInsets;
        return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
    }
}
