package app.address2

/**
 * How an address was given: not at all, as the GPS position, from favourites, or to be told to
 * the driver. Parcelled by name.
 */
enum class PlaceTag {
    NOT_SPECIFIED,
    CURRENT_GPS_LOCATION,
    FAVORITE,
    TELL_TO_DRIVER,
}
