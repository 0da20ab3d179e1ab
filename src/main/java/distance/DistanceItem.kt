package distance

/**
 * The driving distance to one point of a distance request: [index] counts the requested points
 * from 1, [meters] is the route length and [seconds] the driving time.
 */
class DistanceItem(
    val index: Int,
    val meters: Int,
    val seconds: Int,
)
