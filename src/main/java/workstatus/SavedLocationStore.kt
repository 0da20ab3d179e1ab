package workstatus

import app.di.AppComponentHolder
import app.geo2.LatLngPoint
import app.location4.LocationTracker
import app.utils.AppUtils

/** The last-known position the device's location providers still hold, GPS first. */
object SavedLocationStore {

    @JvmStatic
    fun lastKnownPosition(): LatLngPoint? {
        val tracker = AppComponentHolder.component().locationTrackerProvider.get() as LocationTracker
        return tracker.getLastKnownLocation()?.let { AppUtils.toPoint(it, -1) }
    }
}
