package app.form

/** Which side of today a date field allows: no later than today, or no earlier. */
enum class DateLimit {
    MAX_CURRENT_DATE,
    MIN_CURRENT_DATE
}
