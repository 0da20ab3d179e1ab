package route

import app.geo2.LatLngPoint

/**
 * A zone border on the map: its points in order, and whether it is drawn as closed.
 */
class ZonePolygon(
    val points: List<LatLngPoint>,
    val closed: Boolean
)
