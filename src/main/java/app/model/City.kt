package app.model

import app.geo2.LatLngPoint

/**
 * The cities the app knows without asking the server. [code] is the server's city id as it is
 * stored under DRIVER_CITY; [relatedIds] lists the other server ids that belong to the same
 * city, and [center] is where the map starts when the settings give no center.
 */
enum class City(
    val code: String,
    val center: LatLngPoint,
    val relatedIds: List<Int>? = null
) {
    TAXI_SPB("1", LatLngPoint(59.939095, 30.315868), listOf(1, 101)),
    TAXI_ASTANA("2", LatLngPoint(51.128207, 71.430411)),
    TAXI_BANGKOK("3", LatLngPoint(13.756331, 100.501762)),
    TAXI_MINSK("4", LatLngPoint(53.902284, 27.561831)),
    TAXI_BREST("5", LatLngPoint(52.097621, 23.734050)),
    // The wider region around the first city, served with its own video instructions.
    EXTENDED("6", LatLngPoint(59.939095, 30.315868), listOf(6, 106)),
    RATING_AND_GEOZONES_CITY("7", LatLngPoint(55.755826, 37.617300)),
    GEOZONES_CITY("8", LatLngPoint(55.796127, 49.106405)),
    EVC_SPB("9", LatLngPoint(59.939095, 30.315868));

    /** The same server id, under the names other callers compare it by. */
    val id: String get() = code
    val value: String get() = code

    /** The city's ids as numbers, for callers that match the numeric DRIVER_CITY. */
    val cityIds: List<Int>? get() = relatedIds

    /** The map start point, under the name the order viewers read it by. */
    val point: LatLngPoint get() = center
}
