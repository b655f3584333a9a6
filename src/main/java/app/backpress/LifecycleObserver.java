/*
 * Reacts to lifecycle events of the main activity in one of two modes chosen by kind. Kind 0
 * cancels pending input events on the decor view when the activity stops. Any other kind clears
 * the activity's view model store when it is destroyed. The observer holds only the activity and
 * the kind.
 */
package app.backpress;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ru.dortador.app.MainActivity;

public final class LifecycleObserver implements LifecycleEventObserver {
    public final int kind;
    public final MainActivity activity;

    public LifecycleObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Only the value 0 selects input cancellation; every other value, negative ones included,
        // takes the view model branch.
        switch (this.kind) {
            case 0: {
                Activity activity = this.activity;
                // Drops pending input events once the activity is stopped
                if (event == Lifecycle.Event.ON_STOP) {
                    Window window = activity.getWindow();
                    // Either the window or its decor view may be absent, for example before a view
                    // was created, and then nothing is cancelled.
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
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Skipped during a configuration change, so the view model store survives
                    // recreation and is cleared only on a real destroy.
                    if (!activity.isChangingConfigurations()) {
                        activity.getViewModelStore().clear();
                    }
                }
                return;
            }
        }
    }
}
