package app.util4

/**
 * Where a date falls relative to the current day. Callers also branch on the ordinal, so the
 * order stays: today, tomorrow, yesterday, any other day.
 */
enum class DateKind {
    TODAY,
    TOMORROW,
    YESTERDAY,
    OTHER
}
