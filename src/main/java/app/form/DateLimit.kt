package app.form

/** Which side of today a date field allows: any day, no later than today, or no earlier. */
enum class DateLimit {
    NONE,
    MAX_CURRENT_DATE,
    MIN_CURRENT_DATE
}
