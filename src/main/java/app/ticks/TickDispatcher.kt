package app.ticks

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each periodic tick to the listeners registered with it. A DispatchedSuspendLambda of kind 7
 * with this dispatcher as its target runs one tick.
 */
class TickDispatcher {
    /** Receives each tick. */
    fun interface Listener {
        fun onTick()
    }

    private val listeners = CopyOnWriteArrayList<Listener>()

    fun subscribe(listener: Listener) {
        listeners.addIfAbsent(listener)
    }

    fun unsubscribe(listener: Listener) {
        listeners.remove(listener)
    }

    /** A snapshot, so a listener may unsubscribe during its own tick. */
    fun subscribers(): List<Listener> = listeners.toList()
}
