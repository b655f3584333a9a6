/*
 * Abstract base with public mutable fields, except dispatchMode, fixed by the constructor, and
 * dispatcher, a DispatchState made with each instance and never replaced. onStart's only effect is
 * clearing pending; running and insets keep their values.
 */
package windowinsets;

import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;

/**
 * Callback of an inset animation. insets holds the target insets it was last given; running and
 * pending are set when they are dispatched, pending is cleared when the animation starts and
 * running when it ends. dispatchMode 0 keeps the events from the view's descendants; progress goes
 * to dispatcher.
 */
public abstract class InsetsCallback {
    public WindowInsets insets;
    public boolean running;
    public boolean pending;
    public final int dispatchMode;
    public final DispatchState dispatcher = new DispatchState();

    public InsetsCallback(int dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public void onStart(WindowInsetsAnimationCompat animation) {
        this.pending = false;
    }
}
