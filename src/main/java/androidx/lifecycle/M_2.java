package androidx.lifecycle;

import closeables.CloseableStore;

import java.util.Collection;
import java.util.Iterator;

public abstract class M_2 {
    public final CloseableStore a_3;

    public M_2() {
        this.a_3 = new CloseableStore();
    }

    /**
     * Closes stored resources only once; the cleared flag skips them on later calls, but b() still
     * runs on every call.
     */
    public final void a() {
        CloseableStore store = this.a_3;
        if (store != null && !store.cleared) {
            store.cleared = true;
            synchronized (store.lock) {
                for (AutoCloseable autoCloseable : (Collection<AutoCloseable>) store.keyed.values()) {
                    CloseableStore.closeSafely(autoCloseable);
                }
                Iterator iterator = store.unkeyed.iterator();
                while (iterator.hasNext()) {
                    CloseableStore.closeSafely((AutoCloseable) iterator.next());
                }
                // Only the unkeyed list is emptied; keyed entries stay in the map after being
                // closed.
                store.unkeyed.clear();
            }
        }
        b();
    }

    public void b() {
    }
}
