/*
 * Holds what one simulated inset animation needs. When run, it announces the animation through
 * WindowInsetsDispatcher and then starts its ValueAnimator.
 */
package anim;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

import app.ui.reflect.WindowInsetsDispatcher;

/**
 * One simulated inset animation, run before the next draw: tells the callbacks under view that it
 * starts, then starts the animator that drives its progress.
 */
public final class AnimationSession implements Runnable {
    public final View view;
    public final WindowInsetsAnimationCompat animation;
    public final WindowInsetsAnimationCompat.BoundsCompat bounds;
    public final ValueAnimator animator;

    public AnimationSession(View view, WindowInsetsAnimationCompat animation,
            WindowInsetsAnimationCompat.BoundsCompat bounds, ValueAnimator animator) {
        this.view = view;
        this.animation = animation;
        this.bounds = bounds;
        this.animator = animator;
    }

    @Override
    public final void run() {
        // Start is dispatched before the animator starts, so callbacks learn of the animation
        // before any update that the animator produces.
        WindowInsetsDispatcher.dispatchStart(this.animation, this.view);
        this.animator.start();
    }
}
