package androidx.lifecycle;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import backpress.BaseComponentActivity;
import backpress.ResultRegistry;

import ru.dortador.app.MainActivity;

import savedstate.StateProvider;

/**
 * Kind 0 delegates to F_2; any other kind saves the MainActivity result registry into a bundle.
 */
public final class E_2 implements StateProvider {
    public final int a;
    public final Object b;

    public E_2(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public final Bundle a() {
        switch (this.a) {
            case 0:
                return F_2.a((F_2) this.b);
            default:
                BaseComponentActivity activity = (MainActivity) this.b;
                Bundle bundle = new Bundle();
                ResultRegistry registry = activity.resultRegistry;
                registry.getClass();
                LinkedHashMap keyToRequestCode = registry.keyToRequestCode;
                // Codes and keys come from the same LinkedHashMap, so both lists share iteration
                // order and index i of one matches index i of the other.
                ArrayList arrayList = new ArrayList(keyToRequestCode.values());
                String str = "KEY_COMPONENT_ACTIVITY_REGISTERED_RCS";
                bundle.putIntegerArrayList(str, arrayList);
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(keyToRequestCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
                // Pending results are copied into a new Bundle, so later registry changes do not
                // alter the saved state.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
                return bundle;
        }
    }
}
