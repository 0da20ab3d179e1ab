package meter

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * A meter that counts readings per period of [periodMillis] ms. Every new stamp stored in
 * [lastStamp] is one reading of the period it is stored in; a new period starts the count from
 * zero. The level is the count as a percentage of [limit] readings a period. C6.l_2 kind 13
 * stores the last stamp and period it saw and emits a MeterUpdate on [updates] when either changes.
 */
class MeterModel(
    private val periodMillis: Long,
    private val limit: Int,
) {

    /** A meter's state in the current period: its reading [count] and [level] (percent of the limit). */
    class State(
        @JvmField val count: Int,
        @JvmField val level: Int,
    )

    /** The updates, for whoever collects them. */
    @JvmField
    val updates = MutableSharedFlow<MeterUpdate>()

    private var countedPeriod = -1L
    private var count = 0

    /** The last stamp seen; null until the first reading. A different stamp counts one reading. */
    var lastStamp: Long? = null
        set(value) {
            if (value != null && value != field) {
                val period = currentPeriod()
                if (period != countedPeriod) {
                    countedPeriod = period
                    count = 0
                }
                count++
            }
            field = value
        }

    /** The period of the last reading seen; null until the first one. */
    @JvmField
    var lastPeriod: Long? = null

    /** The number of the period the current time falls in. */
    fun currentPeriod(): Long = System.currentTimeMillis() / periodMillis

    /** How many readings were counted in the current period. */
    fun currentCount(): Int = if (countedPeriod == currentPeriod()) count else 0

    /** The current state; with [reset] the period's count starts again from zero afterwards. */
    fun state(reset: Boolean): State {
        val current = currentCount()
        val state = State(current, if (limit > 0) current * 100 / limit else 0)
        if (reset) {
            count = 0
        }
        return state
    }
}
