package app.settings

/**
 * The categories of the temporary key-value table; rows are stored under the constant's name.
 */
enum class PendingKey {
    CHAT_VIEWED_MSG,
    CROSSED_ORDER_POINTS,
    DIDNT_SEND_TICKETS,
    LAST_RESERVATION_ADDRESS,
    SELECTION_SETTINGS,
}
