package events

import sync.MotivationListener as SyncListener
import java.util.concurrent.CopyOnWriteArraySet

/** The shared set of screens that follow server sync while they are visible. */
class EventDispatcher {
    private val listeners = CopyOnWriteArraySet<SyncListener>()

    fun register(listener: SyncListener) {
        listeners.add(listener)
    }

    fun unregister(listener: SyncListener) {
        listeners.remove(listener)
    }

    companion object {
        @JvmField
        val instance = EventDispatcher()
    }
}
