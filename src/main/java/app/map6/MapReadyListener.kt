/*
 * Applies a style resource through CameraUtils when the map is ready, without keeping the map.
 */
package app.map6

import app.camera.CameraUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

class MapReadyListener(private val mapView: CustomMapView, private val styleId: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        CameraUtils.setMapStyle(map, mapView.context, styleId)
    }
}
