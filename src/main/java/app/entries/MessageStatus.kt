package app.entries

/**
 * Delivery state of a chat message. Parcels store it by ordinal and the chat adapter picks the
 * status icon by ordinal, so constants keep their order.
 */
enum class MessageStatus {
    SENDING,
    SENT,
    ERROR
}
