/*
 * Exposes the map's visible area and screen projection through the engine-neutral projection
 * interface. A failed read of the visible region is reported, and getBounds then falls back to
 * zero-size bounds at latitude 0, longitude 0.
 */
package app.map7

import app.diagnostics.ErrorLog
import app.mapapi.MapProjection
import app.maps.CameraPositionParcel
import app.maps.ScreenProjection
import app.maps4.GoogleLatLngBounds
import app.maps4.ListenerAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion

class GoogleMapProjection(private val map: GoogleMap) : MapProjection {

    /**
     * Any exception while reading the projection is reported to ErrorLog and turned into null, so
     * callers never see the exception.
     */
    fun getVisibleRegion(): VisibleRegion? =
        try {
            map.projection.visibleRegion
        } catch (e: Exception) {
            ErrorLog.report()
            null
        }

    override fun getBounds(): CameraPositionParcel =
        GoogleLatLngBounds(
            getVisibleRegion()?.latLngBounds ?: LatLngBounds.builder().include(LatLng(0.0, 0.0)).build()
        )

    /**
     * Builds a new adapter on each call rather than caching one.
     */
    override fun getProjection(): ScreenProjection = ListenerAdapter(map)
}
