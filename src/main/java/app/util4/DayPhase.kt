package app.util4

/** Whether it is day or night where the driver is; [UNDEFINED] while the location is unknown. */
enum class DayPhase {
    UNDEFINED,
    NIGHT,
    DAY
}
