package route

import app.geo2.Point2

/**
 * A zone border on the map: its points in order, and whether it is drawn as closed.
 */
class Polyline2(
    val points: List<Point2>,
    val closed: Boolean
)
