// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the device location as
// the system's location providers last reported it.
package ru.alneria.sdk.positioning

import android.content.Context
import android.location.Location
import android.location.LocationManager

class LocationService(context: Context) {
    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    /** The newest fix of all providers; null without one or without the location permission. */
    val lastLocation: Location?
        get() {
            val manager = locationManager ?: return null
            return manager.getProviders(true).mapNotNull { provider ->
                try {
                    manager.getLastKnownLocation(provider)
                } catch (e: SecurityException) {
                    null
                }
            }.maxByOrNull { it.time }
        }
}
