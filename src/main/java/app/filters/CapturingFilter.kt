package app.filters

import app.parking.data.ScheduleRule

/**
 * A removal test for list filtering that holds a captured [value]; [kind] picks the test. Kind 17
 * matches the minimalka schedule rules that do not cover the filter's (weekday, HHMM time) pair:
 * the weekday is not one of the rule's days, or the time lies outside its start..end range (both
 * ends inclusive). [owner] is the screen the filter was made for.
 */
class CapturingFilter(
    private val kind: Int,
    private val value: Any?,
    @Suppress("unused") private val owner: Any?
) : (Any?) -> Boolean {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Boolean = when (kind) {
        17 -> {
            val filter = value as Pair<Int, Int>
            val rule = item as ScheduleRule
            val covered = rule.daysOfWeek.contains(filter.first) && filter.second in rule.startTime..rule.endTime
            !covered
        }
        else -> throw IllegalArgumentException("Unknown filter kind $kind")
    }
}
