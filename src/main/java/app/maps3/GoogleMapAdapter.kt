/*
 * Adapts the app's map abstraction to a Google Maps GoogleMap. The add methods copy the app's
 * marker and polygon options into Google option builders and wrap the created objects in
 * GoogleMarker or GooglePolygon. The remove methods unwrap those same wrappers to remove the
 * objects. Listener setters wrap app listeners in ListenerWrapper or MarkerClickWrapper and
 * install them on the map, and each replaces the map's previous listener of that kind.
 */
package app.maps3

import app.camera.CameraUtils
import app.maps.MapPolygon
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.SessionCallbacks
import app.maps.ZoomPosition
import app.maps4.GoogleCircle
import app.maps4.GoogleMarker
import app.maps4.GooglePolygon
import app.mapevents.CameraListener
import app.mapevents.MapEventListener
import app.mapfactory.MapObjectFactory
import app.maps.listener.MarkerClickListener
import app.maplisteners.PolylineListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.PolygonOptions
import media.playback.ListenerWrapper

class GoogleMapAdapter(private val googleMap: GoogleMap) : MapObjectFactory {

    override fun setOnCameraMoveListener(listener: CameraListener) {
        googleMap.setOnCameraMoveListener(ListenerWrapper(listener, 16))
    }

    /**
     * Only polygons created by addPolygon are accepted. Any other MapPolygon throws
     * ClassCastException.
     */
    override fun removePolygon(polygon: MapPolygon) {
        (polygon as GooglePolygon).polygon.remove()
    }

    override fun setOnPolylineClickListener(listener: PolylineListener) {
        googleMap.setOnMarkerDragListener(ListenerWrapper(listener as MapEventListener, 14))
    }

    override fun removePolyline() {
        throw NullPointerException()
    }

    /**
     * Copies icon, position, rotation, anchor, alpha, draggable and zIndex (converted to float)
     * into a fresh Google MarkerOptions. When GoogleMap.addMarker returns null the result is null;
     * otherwise the marker is wrapped in GoogleMarker so removeMarker can unwrap it later.
     */
    override fun addMarker(markerOptions: MarkerOptions2): ZoomPosition? {
        val mo = com.google.android.gms.maps.model.MarkerOptions()
        mo.icon(BitmapDescriptorFactory.fromBitmap(markerOptions.icon))
        mo.position(CameraUtils.toLatLng(markerOptions.position))
        mo.rotation(markerOptions.rotation)
        mo.anchor(markerOptions.anchor.x, markerOptions.anchor.y)
        mo.alpha(markerOptions.alpha)
        mo.zIndex(markerOptions.zIndex.toFloat())
        mo.draggable(markerOptions.draggable)
        return googleMap.addMarker(mo)?.let { GoogleMarker(it) }
    }

    /**
     * Only GoogleCircle instances can be removed; any other SessionCallbacks throws
     * ClassCastException.
     */
    override fun removeCircle(circle: SessionCallbacks) {
        (circle as GoogleCircle).circle.remove()
    }

    override fun setOnMarkerClickListener(listener: MarkerClickListener) {
        googleMap.setOnMarkerClickListener(MarkerClickWrapper(listener as MapEventListener))
    }

    /**
     * The points form the outer ring and each list in holesPoints becomes one hole, so two hole
     * lists give a polygon with two cut-outs. Fill colour, stroke colour and stroke width are
     * copied unchanged.
     */
    override fun addPolygon(polygonOptions: PolygonOptions2): MapPolygon {
        val options = PolygonOptions().apply {
            addAll(CameraUtils.toLatLngList(polygonOptions.points))
            for (points in polygonOptions.holesPoints) {
                addHole(CameraUtils.toLatLngList(points))
            }
            fillColor(polygonOptions.fillColor)
            strokeColor(polygonOptions.strokeColor)
            strokeWidth(polygonOptions.strokeWidth)
        }
        return GooglePolygon(googleMap.addPolygon(options))
    }

    /**
     * Accepts only markers returned by addMarker; any other ZoomPosition throws
     * ClassCastException.
     */
    override fun removeMarker(marker: ZoomPosition) {
        val googleMarker = marker as GoogleMarker
        googleMarker.marker.remove()
    }

    override fun setOnCameraIdleListener(listener: CameraListener) {
        googleMap.setOnCameraIdleListener(ListenerWrapper(listener, 15))
    }
}
