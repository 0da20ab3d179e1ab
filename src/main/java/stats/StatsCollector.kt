package stats

import java.util.Collections

/**
 * The usage statistics gathered between two statistics requests: the [events] not yet sent, and
 * the last screen state recorded ([lastState]). The sender copies and clears [events] for each
 * batch.
 */
object StatsCollector {

    @JvmField
    val events: MutableList<String> = Collections.synchronizedList(ArrayList())

    @Volatile
    @JvmField
    var lastState: StateRecord? = null
}
