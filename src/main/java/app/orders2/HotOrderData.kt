package app.orders2

/**
 * Why the ILS pool shows no orders. The loader checks the reasons in this order, and the pool
 * screen picks each reason's message by ordinal.
 */
enum class HotOrderData {
    NO_COORDINATES,
    TORDEREL_REQUIRED,
    SHIFT_IS_CLOSED_AND_RATE_IS_LOW
}
