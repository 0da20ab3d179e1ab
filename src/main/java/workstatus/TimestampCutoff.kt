package workstatus

/**
 * Picks the (start, end) periods that ended before [cutoff], so that they can be dropped. kind is
 * the number the caller tags the filter with and does not change what it picks.
 */
class TimestampCutoff(val cutoff: Long, val kind: Int) : (Pair<Long, Long>) -> Boolean {
    override fun invoke(period: Pair<Long, Long>): Boolean = period.second < cutoff
}
