package app.model3

/** What a balance history entry was: an order, a top-up or a charge. */
enum class OperationType {
    // Only a filter: it matches every operation and no operation has it.
    ALL,
    ORDER,
    WRITE_OFF,
    REFILL,
}
