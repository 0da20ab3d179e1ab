package adapters

/** What an action row of the driver profile opens: changing the car or the partner. */
enum class ProfileAction {
    CHANGE_CAR,
    CHANGE_PARTNER,
}
