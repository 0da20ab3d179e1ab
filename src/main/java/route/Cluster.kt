package route

import app.geo2.LatLngPoint

/**
 * One hexagon of the coefficients/orders layer: its kinds, its six vertices ([coords]) around
 * [center], and the intensity of each kind.
 */
class Cluster(
    val types: ArrayList<LabelType>,
    val center: LatLngPoint,
    val coords: ArrayList<LatLngPoint>,
    val count: Int,
    val density: Double,
    val zoom: Int,
    val radius: Int,
    val intensity: HashMap<LabelType, Float>
)
