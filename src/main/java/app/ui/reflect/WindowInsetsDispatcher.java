/*
 * Dispatches inset-animation events through a view tree: each step looks up the callback held by
 * the view's InsetsApplyListener tag and, unless its dispatchMode is 0, recurses into a
 * ViewGroup's children in index order. InsetsApplyListener stores the insets, the update listener
 * sends progress frames and the end listener ends the run. The static interpolators are the curves
 * InsetsApplyListener picks from.
 */
package app.ui.reflect;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import windowinsets.DispatchState;
import windowinsets.InsetsCallback;

public final class WindowInsetsDispatcher extends InsetsAnimationBase {
    /**
     * Control points with y 1.1 make this curve rise past 1 before settling at 1.
     */
    public static final PathInterpolator OVERSHOOT_INTERPOLATOR = new PathInterpolator(0.0f, 1.1f, 0.0f, 1.0f);
    public static final AnticipateInterpolator ANTICIPATE_INTERPOLATOR = new AnticipateInterpolator();
    public static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    // Passes the animation to the view's callback and, unless that callback stops dispatch, to the children.
    public static void dispatchStart(WindowInsetsAnimationCompat animation, View v) {
        InsetsCallback c = getCallback(v);
        if (c != null) {
            c.onStart(animation);
            if (c.dispatchMode == 0) {
                return;
            }
        }
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            dispatchStart(animation, g.getChildAt(i));
        }
    }

    // Stores the insets on every callback; once a callback stops dispatch, its descendants are only updated.
    public static void dispatchInsets(View v, WindowInsets startAndEnd, boolean suppressToView) {
        InsetsCallback cb = getCallback(v);
        // hideNesting is what the children receive: an already suppressed subtree stays
        // suppressed, and a callback with dispatchMode 0 suppresses its own subtree.
        boolean hideNesting = suppressToView;
        if (cb != null) {
            cb.insets = startAndEnd;
            if (!suppressToView) {
                cb.running = true;
                cb.pending = true;
                hideNesting = cb.dispatchMode == 0;
            }
        }
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            dispatchInsets(g.getChildAt(i), startAndEnd, hideNesting);
        }
    }

    // Sends the current insets down the tree; consumed insets reach the children as NONE.
    public static void dispatchProgress(View v, WindowInsetsCompat windowInsetsA) {
        InsetsCallback cb = getCallback(v);
        if (cb != null) {
            DispatchState state = cb.dispatcher;
            // DispatchState.processor receives this view's insets, and the consumed flag on the
            // same state is read right after.
            DispatchState.processor(state, windowInsetsA);
            // Once a callback reports the insets consumed, every descendant of this view gets
            // WindowInsetsCompat.CONSUMED.
            if (state.consumed) {
                // Only the local argument changes, so siblings visited by the caller still get the
                // insets it passed.
                windowInsetsA = WindowInsetsCompat.CONSUMED;
            }
            if (cb.dispatchMode == 0) {
                return;
            }
        }
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); ++i) {
            dispatchProgress(g.getChildAt(i), windowInsetsA);
        }
    }

    // Clears the running flag on the callbacks of this view and its descendants.
    public static void dispatchEnd(View v) {
        InsetsCallback cb = getCallback(v);
        if (cb != null) {
            cb.running = false;
            if (cb.dispatchMode == 0) {
                return;
            }
        }
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            dispatchEnd(g.getChildAt(i));
        }
    }

    public static WindowInsets applyInsetsUnlessSuppressed(View v, WindowInsets windowInsets) {
        // A view with this tag set gets the insets back unchanged, and its own onApplyWindowInsets
        // never runs.
        return (v.getTag(2131034183) != null) ? windowInsets : v.onApplyWindowInsets(windowInsets);
    }

    public static InsetsCallback getCallback(View v) {
        Object tag = v.getTag(2131034191);
        // Views without an InsetsApplyListener tag, including those set up through the API 30
        // path, report no callback.
        if (!(tag instanceof InsetsApplyListener)) return null;
        return ((InsetsApplyListener) tag).callback;
    }

    public WindowInsetsDispatcher(Interpolator interpolator, long l) {
        // The interpolator and duration go straight to InsetsAnimationBase.
        super(interpolator, l);
    }
}
