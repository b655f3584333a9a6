package app.ui.reflect;

import android.animation.ValueAnimator;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.animation.Interpolator;

import java.util.Objects;

import anim.AnimationSession;
import app.input.VoicePrompter;
import windowinsets.InsetsCallback;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {
    public final InsetsCallback callback;
    public InsetsCompat lastInsets;

    /**
     * lastInsets starts as a copy of the root insets, or null when the view has none yet.
     * onApplyWindowInsets handles the null case.
     */
    public InsetsApplyListener(View view, InsetsCallback cb) {
        this.callback = cb;
        InsetsCompat initial = null;

        InsetsCompat rootInsets = InsetsHelper.getRootInsets(view);
        if (rootInsets != null) {
            int i = Build.VERSION.SDK_INT;
            InsetsBuilder b;
            if (i >= 30) {
                b = new InsetsBuilderApi30(rootInsets);
            } else {
                b = (i >= 29) ? new InsetsBuilderApi29(rootInsets) : new InsetsBuilderBase(rootInsets);
            }
            initial = b.build();
        }
        this.lastInsets = initial;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Before the first layout, the insets are only recorded and no animation starts.
        if (!view.isLaidOut()) {
            this.lastInsets = InsetsCompat.create(view, windowInsets);
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        InsetsCompat newInsets = InsetsCompat.create(view, windowInsets);
        if (this.lastInsets == null) {
            this.lastInsets = InsetsHelper.getRootInsets(view);
        }
        // Without any earlier insets there is nothing to animate from, so the new value becomes
        // the baseline.
        if (this.lastInsets == null) {
            this.lastInsets = newInsets;
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        InsetsCallback cb = WindowInsetsDispatcher.getCallback(view);
        // A callback that already holds exactly these insets has been dispatched them, so no
        // second animation starts.
        if (cb != null && Objects.equals(cb.insets, windowInsets)) {
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        // Each bit marks an inset type whose value differs between the old and new insets.
        int changedMask = 0;
        for (int i = 1; i <= 256; i <<= 1) {
            if (!newInsets.insets.get(i).equals(this.lastInsets.insets.get(i))) {
                changedMask |= i;
            }
        }

        if (changedMask == 0) {
            return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
        }

        InsetsCompat prev = this.lastInsets;

        Interpolator interp;
        // When type 8 changes, a growing bottom uses the overshoot curve and a shrinking one uses
        // the anticipate curve. Other changes use decelerate.
        if ((changedMask & 8) != 0) {
            int newBottom = newInsets.insets.get(8).bottom;
            int oldBottom = prev.insets.get(8).bottom;
            interp = (newBottom > oldBottom)
                    ? WindowInsetsDispatcher.OVERSHOOT_INTERPOLATOR
                    : WindowInsetsDispatcher.ANTICIPATE_INTERPOLATOR;
        } else {
            interp = WindowInsetsDispatcher.DECELERATE_INTERPOLATOR;
        }

        InsetsAnimation anim = new InsetsAnimation(changedMask, interp, 160L);
        anim.state.setFraction(0.0f);
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f)
                .setDuration(anim.state.getDurationMillis());

        graphics.Insets startVal = newInsets.insets.get(changedMask);
        graphics.Insets endVal = prev.insets.get(changedMask);
        // lower and upper hold the per-side min and max of the two values. For example, bottoms of
        // 0 and 300 give 0 and 300 whatever the direction.
        graphics.Insets lower = graphics.Insets.create(
                Math.min(startVal.left, endVal.left),
                Math.min(startVal.top, endVal.top),
                Math.min(startVal.right, endVal.right),
                Math.min(startVal.bottom, endVal.bottom));
        graphics.Insets upper = graphics.Insets.create(
                Math.max(startVal.left, endVal.left),
                Math.max(startVal.top, endVal.top),
                Math.max(startVal.right, endVal.right),
                Math.max(startVal.bottom, endVal.bottom));
        VoicePrompter bounds = new VoicePrompter(8, lower, upper);

        // Callbacks get the target insets and their running and pending flags set before any
        // animation frame is dispatched.
        WindowInsetsDispatcher.dispatchInsets(view, windowInsets, false);
        InsetsAnimationUpdateListener updateListener = new InsetsAnimationUpdateListener(
                anim, newInsets, prev, changedMask, view);
        va.addUpdateListener(updateListener);
        InsetsAnimationEndListener endListener = new InsetsAnimationEndListener(anim, view);
        va.addListener(endListener);

        AnimationSession pa = new AnimationSession(view, anim, bounds, va);

        // The session goes to the pre-draw listener. Nothing in this method starts the animator.
        InsetsPreDrawListener preDrawListener = new InsetsPreDrawListener(view, pa);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        view.addOnAttachStateChangeListener(preDrawListener);

        // The target, not an in-between frame, becomes the baseline, so the next change is diffed
        // against where this animation ends.
        this.lastInsets = newInsets;
        return WindowInsetsDispatcher.applyInsetsUnlessSuppressed(view, windowInsets);
    }
}
