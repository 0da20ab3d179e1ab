package app.events

/**
 * Which time of the reservation settings the time picker edits: the base time, or the start or
 * end of the range without notifications.
 */
enum class TimeSlot {
    BASE,
    NOT_NOTIFY_FROM,
    NOT_NOTIFY_TO
}
