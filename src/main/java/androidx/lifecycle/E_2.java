package androidx.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultRegistry;

import ru.dortador.app.MainActivity;

import androidx.savedstate.SavedStateRegistry;

/**
 * Kind 0 delegates to the SavedStateHandle; any other kind saves the MainActivity result registry
 * into a bundle.
 */
public final class E_2 implements SavedStateRegistry.SavedStateProvider {
    public final int a;
    public final Object b;

    public E_2(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public final Bundle saveState() {
        switch (this.a) {
            case 0:
                return ((SavedStateHandle) this.b).savedStateProvider().saveState();
            default:
                ComponentActivity activity = (MainActivity) this.b;
                Bundle bundle = new Bundle();
                ActivityResultRegistry registry = activity.getActivityResultRegistry();
                registry.getClass();
                registry.onSaveInstanceState(bundle);
                return bundle;
        }
    }
}
