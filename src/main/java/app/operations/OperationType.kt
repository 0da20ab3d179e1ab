package app.operations

/**
 * Which balance operations the balance screen lists; [ALL] lists every one. The filter spinner
 * shows the constants in this order.
 */
enum class OperationType {
    ALL,
    ORDER,
    WITHDRAW,
    REFUND,
}
