/*
 * Builds a GoogleMapAdapter when the map is ready and stores it in mapHolder.extra. It then runs
 * the queued callbacks and clears them while holding the list's lock; the cast fails if the holder
 * is not a CustomMapView.
 */
package app.maps2

import app.map4.MapHolder
import app.map6.CustomMapView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyCallback(private val mapHolder: MapHolder) : OnMapReadyCallback {

    override fun onMapReady(googleMap: GoogleMap) {
        val customMapView = mapHolder.holder as CustomMapView
        val googleMapAdapter = GoogleMapAdapter(customMapView, googleMap)
        mapHolder.extra = googleMapAdapter
        synchronized(mapHolder.doOnMapReadyCallbacks) {
            mapHolder.doOnMapReadyCallbacks.forEach {
                it.callback.invoke(googleMapAdapter)
            }
            mapHolder.doOnMapReadyCallbacks.clear()
        }
    }
}
