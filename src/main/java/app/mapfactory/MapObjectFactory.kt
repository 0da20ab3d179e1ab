package app.mapfactory

import app.mapevents.CameraListener
import app.maplisteners.PolylineListener
import app.maps.MapMarkerOptions
import app.maps.MapPolygon
import app.maps.MapPolygonOptions
import app.maps.SessionCallbacks
import app.maps.ZoomPosition
import app.maps.listener.MarkerClickListener

/** Adds and removes the objects drawn on one provider's map, and takes its map listeners. */
interface MapObjectFactory {
    fun setOnCameraMoveListener(listener: CameraListener)

    fun removePolygon(polygon: MapPolygon)

    fun setOnPolylineClickListener(listener: PolylineListener)

    fun removePolyline()

    /** Null when the map did not create the marker. */
    fun addMarker(markerOptions: MapMarkerOptions): ZoomPosition?

    fun removeCircle(circle: SessionCallbacks)

    fun setOnMarkerClickListener(listener: MarkerClickListener)

    fun addPolygon(polygonOptions: MapPolygonOptions): MapPolygon

    fun removeMarker(marker: ZoomPosition)

    fun setOnCameraIdleListener(listener: CameraListener)
}
