package route

/**
 * Points are star-projected, so readers must cast each element.
 */
class Polyline2(
    val points: List<*>,
    val closed: Boolean
)
