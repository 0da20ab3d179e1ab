/*
 * Carries a name and three integer values, each read through its own property.
 */
package app.model5

import app.geo2.LatLngPoint

class LocationInfo(
    val name: String,
    val first: Int,
    val second: Int,
    val third: Int,
    loc: LatLngPoint
)
