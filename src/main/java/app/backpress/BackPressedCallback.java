package app.backpress;

import functions.Callback1;

public final class BackPressedCallback extends BackCallback {
    public final Callback1 handler;

    public BackPressedCallback(boolean enabled, Callback1 handler) {
        super(enabled);
        this.handler = handler;
    }

    @Override
    public final void handleOnBackPressed() {
        // Passes this callback itself to the handler on every back press.
        this.handler.invoke(this);
    }
}
