package app.order3

/**
 * How an order reached the driver: taken by hand from a list, or created by a dispatcher (B2) on
 * behalf of a client (A).
 */
enum class OrderSource {
    HAND,
    B2_BY_A,
}
