package app.registry

/**
 * One registered listener of a listener set, with the event flags it was told of since the set
 * last finished an iteration. A released holder is no longer told of anything.
 */
class ListenerHolder(val listener: Any?) {
    /** The event flags sent to [listener] since the last iteration finished. */
    val flags: MutableSet<Int> = HashSet()

    /** Set once the listener has been told of an event. */
    @Volatile
    var notified: Boolean = false

    /** Set when the listener is removed; the set skips it from then on. */
    @Volatile
    var released: Boolean = false

    override fun equals(other: Any?): Boolean = other is ListenerHolder && other.listener == listener

    override fun hashCode(): Int = listener.hashCode()
}
