package app.model3

/** What a balance history entry was: an order, a top-up or a charge. */
enum class OperationType {
    ORDER,
    REFILL,
    WRITE_OFF,
}
