package melvalio

/** What a schedule condition limits: the days of the week or the time of day. */
enum class ConditionType {
    DAYS_OF_WEEK,
    TIME_RANGE
}
