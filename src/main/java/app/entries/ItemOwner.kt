package app.entries

/**
 * Who wrote a chat message: the driver or the client. Parcels store it by ordinal, so constants
 * keep their order.
 */
enum class ItemOwner {
    DRIVER,
    CLIENT
}
