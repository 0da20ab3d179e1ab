package app.planning

/**
 * How a motivation plan repeats, by the server's [code]: once, every week, or on chosen week
 * days. An unknown code is taken as once.
 */
enum class MotivationPeriod(val code: Int) {
    ONCE(0),
    WEEKLY(1),
    BY_WEEK_DAYS(2),
}
