package relativeday

/**
 * Where a day lies from today, for list headers. Headers pick their text by ordinal (0 today,
 * 2 yesterday), so the constants keep their order.
 */
enum class RelativeDay {
    TODAY,
    TOMORROW,
    YESTERDAY,
    PAST,
    FUTURE,
}
