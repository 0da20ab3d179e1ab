package melvalio

/** How a paid shift product is scheduled: by day, by time intervals, or as a packet. */
enum class ScheduleRate {
    DAILY,
    INTERVALS,
    PACKET
}
