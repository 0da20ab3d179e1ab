package app.orders;

import app.text.CallbackRegistry;

/**
 * A shared registry of its own type, separate from ObserverSingleton.INSTANCE.
 */
public final class ObserverSingletonAlt extends CallbackRegistry {
    public static final ObserverSingletonAlt INSTANCE = new ObserverSingletonAlt();

    public ObserverSingletonAlt() {
        super();
    }
}
