/*
 * Shared CallbackRegistry reachable through INSTANCE, instance or getInstance. register and
 * addListener both add a callback, unregister removes one, and getListeners returns whatever
 * copyCallbacks gives.
 */
package app.orders;

import app.text.CallbackRegistry;

public final class ObserverSingletonAlt extends CallbackRegistry {
    public static final ObserverSingletonAlt INSTANCE = new ObserverSingletonAlt();

    /** The same shared registry under the name most callers use. */
    public static final ObserverSingletonAlt instance = INSTANCE;

    public ObserverSingletonAlt() {
        super();
    }

    public static ObserverSingletonAlt getInstance() {
        return INSTANCE;
    }

    public final void register(Object callback) {
        addCallback(callback);
    }

    /**
     * This is the only removal method here. It also undoes addListener, since both go through the
     * same registry.
     */
    public final void unregister(Object callback) {
        removeCallback(callback);
    }

    public final void addListener(Object callback) {
        addCallback(callback);
    }

    /** A snapshot of the registered callbacks. */
    public final java.util.List<Object> getListeners() {
        return copyCallbacks();
    }
}
