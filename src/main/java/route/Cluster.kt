package route

import app.geo2.Point2

/**
 * Lists and map are star-projected, so readers must cast their entries.
 */
class Cluster(
    val types: ArrayList<*>,
    val center: Point2,
    val coords: ArrayList<*>,
    val count: Int,
    val density: Double,
    val zoom: Int,
    val radius: Int,
    val intensity: HashMap<*, *>
)
