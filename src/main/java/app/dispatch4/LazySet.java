package app.dispatch4;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Provider;

/**
 * A set of components that are built only when the set is first read. Until then added providers
 * wait in {@link #pendingProviders}; from then on each added provider is resolved at once into
 * {@link #values}. Adding holds the lock on this set.
 */
public final class LazySet implements Provider<Set<Object>> {
    /** Providers added before the first read, not resolved yet. */
    public final Set<Provider<Object>> pendingProviders =
            Collections.newSetFromMap(new ConcurrentHashMap<Provider<Object>, Boolean>());

    /** The resolved values, or null while nothing has read the set. */
    public volatile Set<Object> values = null;

    @Override
    public Set<Object> get() {
        if (values == null) {
            synchronized (this) {
                if (values == null) {
                    Set<Object> resolved = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());
                    for (Provider<Object> provider : pendingProviders) {
                        resolved.add(provider.get());
                    }
                    pendingProviders.clear();
                    values = resolved;
                }
            }
        }
        return Collections.unmodifiableSet(values);
    }
}
