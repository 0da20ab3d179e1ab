package melvalio

/**
 * What a paid shift's schedule is bounded by, in the order the parser and the summary branch on
 * (ordinal): a date interval, days of the week with a time of day, or a packet of minutes that
 * may be limited to days of the week. [code] is the server's "t" value. ShiftType
 * and MelvaLioKind are other names for this one enum.
 */
enum class ConditionType(val code: Int) {
    INTERVALS(0),
    DAYS_OF_WEEK(1),
    TIME_RANGE(2)
}
