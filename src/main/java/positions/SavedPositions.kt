package positions

import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.utils.AppUtils

/** The position kept for the next map start: the location the trackers saved, when there is one. */
object SavedPositions {

    @JvmStatic
    fun lastPosition(): LatLngPoint? = LocationTracker.savedLocation?.let { AppUtils.toPoint(it, -1) }
}
