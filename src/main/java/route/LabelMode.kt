package route

/** Which labels map tiles carry: coefficient values or order counts. */
enum class LabelMode {
    COEFFICIENTS,
    ORDERS
}
