/*
 * Base ViewModel behaviour: each instance owns a CloseableStore made in its constructor. clear()
 * closes the store's keyed values and then its unkeyed entries while holding the store's lock, and
 * ends by calling the onCleared hook, which subclasses override.
 */
package androidx.lifecycle;

import closeables.CloseableStore;

import java.util.Collection;
import java.util.Iterator;

public abstract class ViewModelBase {
    public final CloseableStore closeables;

    public ViewModelBase() {
        this.closeables = new CloseableStore();
    }

    /**
     * Closes stored resources only once; the cleared flag skips them on later calls, but onCleared() still
     * runs on every call.
     */
    public final void clear() {
        CloseableStore store = this.closeables;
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
        // onCleared runs after the closing, so a subclass sees its stored resources already
        // closed.
        onCleared();
    }

    public void onCleared() {
    }
}
