package app.orders;

import app.text.CallbackRegistry;

/**
 * One shared registry. Callers use INSTANCE rather than constructing their own.
 */
public final class ObserverSingleton extends CallbackRegistry {
    public static final ObserverSingleton INSTANCE = new ObserverSingleton();

    public ObserverSingleton() {
        super();
    }
}
