/*
 * Keeps a view model's closeable resources: named ones by key in insertion order, and anonymous
 * ones in insertion order without duplicates. Nothing here takes lock, so callers synchronise on
 * it themselves, and the volatile cleared flag is seen across threads. closeSafely wraps any
 * exception from close, checked or unchecked, in a RuntimeException.
 */
package closeables;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Resources a view model closes when it is cleared: keyed ones and unkeyed ones, both guarded by
 * lock. cleared is set once they have been closed.
 */
public final class CloseableStore {
    public final Object lock = new Object();
    public final Map<String, AutoCloseable> keyed = new LinkedHashMap<>();
    public final Set<AutoCloseable> unkeyed = new LinkedHashSet<>();
    public volatile boolean cleared;

    // Checked exceptions from close() are rethrown unchecked.
    public static void closeSafely(AutoCloseable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
