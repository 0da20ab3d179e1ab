// Stand-in for Firebase A/B Testing's AbtExperimentInfo: one running experiment as the string map
// that the A/B testing client stores and logs.
package app.abt

import java.util.Date

class ExperimentPayload(
    private val experimentId: String,
    private val variantId: String,
    private val triggerEvent: String,
    private val startTime: Date,
    private val triggerTimeoutMillis: Long,
    private val timeToLiveMillis: Long
) {
    fun toMap(): MutableMap<String, String> = hashMapOf(
        "experimentId" to experimentId,
        "variantId" to variantId,
        "triggerEvent" to triggerEvent,
        "experimentStartTime" to startTime.time.toString(),
        "triggerTimeoutMillis" to triggerTimeoutMillis.toString(),
        "timeToLiveMillis" to timeToLiveMillis.toString()
    )

    companion object {
        private val REQUIRED_KEYS = listOf("experimentId", "variantId", "experimentStartTime", "triggerTimeoutMillis", "timeToLiveMillis")

        /** The last experiment map persisted as active; null before any. */
        @Volatile
        var lastPersisted: Map<String, String>? = null
            private set

        /** Keeps [map] as the active experiment; throws [AbtException] when a required key is missing. */
        @JvmStatic
        fun persist(map: Map<String, String>) {
            val missing = REQUIRED_KEYS.filter { it !in map }
            if (missing.isNotEmpty()) {
                throw AbtException("The experiment map is missing: $missing")
            }
            lastPersisted = HashMap(map)
        }

        /** The event parameters logged for an experiment: its map with every value kept as text. */
        @JvmStatic
        fun toEventParams(map: Map<String, String>): Map<String, String> = HashMap(map)
    }
}
