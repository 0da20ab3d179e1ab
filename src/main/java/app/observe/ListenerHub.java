package app.observe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of a process-wide source. The list may be read while listeners are added
 * or removed on other threads; a listener is held at most once.
 */
public abstract class ListenerHub {

    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public final void addListener(Object listener) {
        listeners.addIfAbsent(listener);
    }

    public final void removeListener(Object listener) {
        listeners.remove(listener);
    }

    public final boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /** The listeners in the order they were added. */
    public final List<Object> getListeners() {
        return listeners;
    }
}
