package app.orders;

import app.text.CallbackRegistry;

/**
 * One shared registry. Callers use INSTANCE rather than constructing their own.
 */
public final class ObserverSingleton extends CallbackRegistry {
    public static final ObserverSingleton INSTANCE = new ObserverSingleton();

    /** The same shared registry under the name most callers use. */
    public static final ObserverSingleton instance = INSTANCE;

    public ObserverSingleton() {
        super();
    }

    public static ObserverSingleton getInstance() {
        return INSTANCE;
    }

    // Registering under the names the observers use; each adds or removes one callback.

    public final void register(Object callback) {
        addCallback(callback);
    }

    public final void unregister(Object callback) {
        removeCallback(callback);
    }

    public final void addListener(Object callback) {
        addCallback(callback);
    }

    public final void removeListener(Object callback) {
        removeCallback(callback);
    }

    public final void add(Object callback) {
        addCallback(callback);
    }

    public final void remove(Object callback) {
        removeCallback(callback);
    }

    /** A snapshot of the registered callbacks, each a {@link LoadingCallback} of the current order. */
    public final java.util.List<LoadingCallback> getCallbacks() {
        java.util.List<LoadingCallback> result = new java.util.ArrayList<>();
        for (Object callback : copyCallbacks()) {
            result.add((LoadingCallback) callback);
        }
        return result;
    }
}
