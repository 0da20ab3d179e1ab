package app.address2

/**
 * Where an address came from: unknown, picked on the map, or found by search. Parcelled by name.
 */
enum class PlaceKind {
    UNKNOWN,
    MAP,
    SEARCH,
}
