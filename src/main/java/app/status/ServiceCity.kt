package app.status

import app.model.City

/**
 * The two cities the review QR image is made for; [id] is the city's server id as stored under
 * DRIVER_CITY.
 */
enum class ServiceCity(val city: City) {
    PRIMARY(City.RATING_AND_GEOZONES_CITY),
    SECONDARY(City.GEOZONES_CITY);

    val id: String get() = city.code
}
