package app.network2

import java.util.concurrent.ConcurrentHashMap

/** How long the requests of each tag took: the number made and the time they took together. */
object RequestStats {

    private val counts = ConcurrentHashMap<String, Long>()
    private val totalMillis = ConcurrentHashMap<String, Long>()

    /** Records one request of [tag] that took [millis]. */
    fun track(tag: String, millis: Long) {
        counts.merge(tag, 1L, Long::plus)
        totalMillis.merge(tag, millis, Long::plus)
    }
}
