/*
 * Bridges a Kotlin function onto AndroidX back handling: each back press delivered to this
 * callback calls the handler with the callback itself.
 */
package app.backpress;

import androidx.activity.OnBackPressedCallback;

import kotlin.jvm.functions.Function1;

public final class BackPressedCallback extends OnBackPressedCallback {
    public final Function1 handler;

    public BackPressedCallback(boolean enabled, Function1 handler) {
        super(enabled);
        this.handler = handler;
    }

    @Override
    public final void handleOnBackPressed() {
        // Passing this lets the handler disable or remove the callback from inside the call.
        this.handler.invoke(this);
    }
}
