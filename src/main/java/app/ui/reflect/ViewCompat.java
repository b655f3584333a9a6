/*
 * Static view helpers: one raises accessibility importance so a compat delegate is used, the other
 * installs an inset animation callback, through the platform from API 30 and through an
 * InsetsApplyListener kept in a view tag below it.
 */
package app.ui.reflect;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import java.util.WeakHashMap;

import androidx.core.view.AccessibilityDelegateCompat;

import windowinsets.InsetsCallback;

public abstract class ViewCompat {

    public static final int IMPORTANCE_AUTO;

    static {
        IMPORTANCE_AUTO = 0;
        new WeakHashMap<>();
    }

    public static void setAccessibilityDelegateCompat(
            ViewGroup view, AccessibilityDelegateCompat delegate) {
        // A view left at auto importance is raised to yes so the delegate is consulted.
        if (view.getImportantForAccessibility() == View.IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        androidx.core.view.ViewCompat.setAccessibilityDelegate(view, delegate);
    }

    public static void setWindowInsetsListener(
            View view, InsetsCallback callback) {
        if (Build.VERSION.SDK_INT >= 30) {
            InsetsAnimationCallback wrapper =
                    (callback == null) ? null : new InsetsAnimationCallback(callback);
            view.setWindowInsetsAnimationCallback(wrapper);
        } else {
            InsetsCallback wrapped = callback;

            PathInterpolator oi = WindowInsetsDispatcher.OVERSHOOT_INTERPOLATOR;
            // When this tag is set the view keeps its current apply listener, though the tag
            // holding the callback is still updated, so getCallback sees the new state.
            Object l = view.getTag(2131034183);

            if (wrapped == null) {
                view.setTag(2131034191, null);
                if (l != null) return;
                view.setOnApplyWindowInsetsListener(null);
            } else {
                InsetsApplyListener listener = new InsetsApplyListener(view, wrapped);
                view.setTag(2131034191, listener);
                if (l != null) return;
                view.setOnApplyWindowInsetsListener(listener);
            }
        }
    }
}
