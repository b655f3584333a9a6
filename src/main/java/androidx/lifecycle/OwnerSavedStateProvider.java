/*
 * One provider class serves two kinds of owner, and the kind chosen at construction decides which.
 * saveState casts owner to match the kind, so owner and kind must agree, or the cast throws
 * ClassCastException.
 */
package androidx.lifecycle;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;

import ru.dortador.app.MainActivity;

import androidx.savedstate.SavedStateRegistry;

/**
 * Kind 0 delegates to the SavedStateHandle; any other kind saves the MainActivity result registry
 * into a bundle.
 */
public final class OwnerSavedStateProvider implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object owner;

    public OwnerSavedStateProvider(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                return ((SavedStateHandle) this.owner).savedStateProvider().saveState();
            default:
                // Every nonzero kind takes this branch, so owner must then be a MainActivity. Each
                // call returns a new Bundle that holds only the registry's state.
                ComponentActivity activity = (MainActivity) this.owner;
                Bundle bundle = new Bundle();
                ActivityResultRegistry registry = activity.getActivityResultRegistry();
                registry.onSaveInstanceState(bundle);
                return bundle;
        }
    }
}
