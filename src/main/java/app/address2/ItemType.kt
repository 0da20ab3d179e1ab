package app.address2

/** What kind of place an address search result is. [code] is the "type" the server sends. */
enum class ItemType(val code: String) {
    UNKNOWN("unknown"),
    HIGHWAY("highway"),
    POI("poi"),
    API("api"),
    SUBWAY("subway"),
    GEOCODER("geocoder"),
    COORDINATES("coordinates");
}
