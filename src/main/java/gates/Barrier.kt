package gates

import geo.GeoPoint

/**
 * One gate of a parking barrier as the barriers list answer names it: where it stands, its id,
 * name and number, the URL of its photo and the kind of object it closes.
 */
data class Barrier(
    val coordinates: GeoPoint,
    val id: String,
    val name: String,
    val photo: String,
    val number: String,
    val objectType: String,
)
