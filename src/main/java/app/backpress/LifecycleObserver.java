package app.backpress;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.m_2;
import androidx.lifecycle.r_2;
import androidx.lifecycle.t_2;

import ru.dortador.app.MainActivity;

/**
 * Kind 0 cancels pending input on stop; any other kind tears down activity helpers on destroy.
 */
public final class LifecycleObserver implements r_2 {
    public final int kind;
    public final MainActivity activity;

    public LifecycleObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(t_2 owner, m_2 event) {
        switch (this.kind) {
            case 0: {
                Activity activity = this.activity;
                // Drops pending input events once the activity is stopped
                if (event == m_2.ON_STOP) {
                    Window window = activity.getWindow();
                    // The window or its decor view may not exist yet, so both are checked for
                    // null.
                    if (window != null) {
                        View view = window.peekDecorView();
                        if (view != null) {
                            view.cancelPendingInputEvents();
                        }
                    }
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                if (event == m_2.ON_DESTROY) {
                    // Drops the context held by the helper so it no longer points at the destroyed
                    // activity.
                    activity.contextHelper.context = null;
                    // Skipped during a configuration change, so the object from c() survives
                    // recreation and is cleared only on a real destroy.
                    if (!activity.isChangingConfigurations()) {
                        activity.c().a();
                    }
                    FullyDrawnExecutor executor = activity.fullyDrawnExecutor;
                    Activity target = executor.activity;
                    // Removes both the posted runnable and the draw listener so the executor never
                    // fires for a destroyed window.
                    target.getWindow().getDecorView()
                            .removeCallbacks(executor);
                    target.getWindow().getDecorView()
                            .getViewTreeObserver()
                            .removeOnDrawListener(executor);
                }
                return;
            }
        }
    }
}
