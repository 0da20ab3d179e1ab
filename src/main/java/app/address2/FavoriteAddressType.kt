package app.address2

/** Which of the driver's saved places an address is; UNKNOWN for an address that is none of them. */
enum class FavoriteAddressType {
    UNKNOWN
}
