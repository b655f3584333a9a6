/*
 * Finishes an inset animation: when the animator ends it pins the fraction at 1 so readers see the
 * animation complete, then clears the running flag on callbacks down the view's tree.
 */
package app.ui.reflect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.WindowInsetsAnimationCompat;

public final class InsetsAnimationEndListener extends AnimatorListenerAdapter {
    public final WindowInsetsAnimationCompat animation;
    public final View view;

    public InsetsAnimationEndListener(WindowInsetsAnimationCompat anim, View v) {
        this.animation = anim;
        this.view = v;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.animation.setFraction(1.0f);
        WindowInsetsDispatcher.dispatchEnd(this.view);
    }
}
