package profile

/** Whether the driver is blocked, by the server's "user_status" code. */
enum class BlockedState(val code: Int) {
    NORMAL(0),
    BLOCKED(1),
    ORDERS_BLOCKED(2),
    ORDERS_FROM_APP_BLOCKED(3)
}
