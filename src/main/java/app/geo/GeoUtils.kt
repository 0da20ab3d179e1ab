package app.geo

import app.geo2.LatLngPoint

/** Comparisons of route points that may lack coordinates. */
object GeoUtils {

    /** Two missing points count as the same; a missing point never equals a present one. */
    @JvmStatic
    fun isSameLocation(a: LatLngPoint?, b: LatLngPoint?): Boolean {
        if (a == null || b == null) return a == null && b == null
        return DistanceCalculator.isSameLocation(a.xCoord, b.xCoord, a.yCoord, b.yCoord)
    }
}
