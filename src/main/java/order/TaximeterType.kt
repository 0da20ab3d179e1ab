package order

/** Whether an order is metered by the app's taximeter, and by which kind: B2, or B2 run by A. */
enum class TaximeterType {
    NONE,
    B2,
    B2_BY_A
}
