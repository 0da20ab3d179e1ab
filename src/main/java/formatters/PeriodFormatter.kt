package formatters

/**
 * Writes one stored period for joinToString. Only kind 8 is in use: a (start, end) pair of
 * timestamps written as "start,end", the form LocationProviderStats reads back.
 */
class PeriodFormatter(val kind: Int) : (Pair<Long, Long>) -> CharSequence {
    override fun invoke(period: Pair<Long, Long>): CharSequence = "${period.first},${period.second}"
}
