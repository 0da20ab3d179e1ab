package app.message

/**
 * Delivery state of a support message. The ordinal is what the messages table stores in its
 * "status" column.
 */
enum class ItemModel {
    SENDING,
    NOT_SENT,
    SENT;
}
