/*
 * Defines what a concrete map backend implements: its native map and state, view creation,
 * markers, polygons, polylines, overlays, camera moves and listeners. The one concrete method,
 * renderMapObject, routes a generic SessionAttachable to the matching abstract draw method.
 * Implementations therefore supply the drawing for each shape, while callers can pass any map
 * object.
 */
package app.maps.render

import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.session.b_2
import app.anchors.MarkerAnchor
import app.tiles.Generator
import app.geo2.LatLngPoint
import app.maps.MapCameraPosition
import app.maps.CameraPositionParcel
import app.maps.MapPolygon
import app.maps.MapUiSettings
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.Paddings
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.ScreenProjection
import app.maps.SessionAttachable
import app.maps.SessionCallbacks
import app.maps.ZoomPosition
import app.listeners.CameraMoveListener
import app.maps.listener.CameraMoveStartedListener
import app.maps.listener.MapTapListener
import app.maps.listener.MarkerClickListener
import app.listeners.CameraStateListener
import app.listeners.CameraAnimateListener
import app.maplisteners.PolylineListener
import app.mapview.MapProvider
import app.nav.ActivityBinding2
import app.translate2.EventListener

abstract class MapRenderer {
    abstract val locationSource: CameraPositionParcel?
    abstract fun getMapStyle(): MapUiSettings?
    abstract val mapController: ScreenProjection
    abstract fun getCameraPosition(): Paddings
    /**
     * It is typed as Any?, so callers must cast it to the backend's own map type to use it.
     */
    abstract val nativeMap: Any?
    abstract fun getProvider(): MapProvider?
    abstract fun getProjection(): MapCameraPosition
    abstract fun createMapView(context: Context): ActivityBinding2

    abstract fun setPolygon(polygonPoints: PolylineListener)
    abstract fun setRoute(routePoints: EventListener)
    abstract fun setInfoListener(marker: CameraMoveListener)
    abstract fun applyOverlay(listener: MarkerClickListener)
    abstract fun removeOverlay(markerId: CameraAnimateListener)
    abstract fun addOverlay(markerOptions: CameraStateListener)
    /** Taps on the map; null stops them. */
    abstract fun setOnMapClickListener(listener: MapTapListener?)
    /** Starts of camera moves, flagged when a user gesture started them; null stops them. */
    abstract fun setOnCameraMoveStartedListener(listener: CameraMoveStartedListener?)
    abstract fun isReady(): Boolean
    abstract fun clear()
    abstract fun setMapType(settings: MapUiSettings)
    abstract fun setZoom(backZoom: Float)
    abstract fun setTileSource(listener: Generator)
    /**
     * Only marker is required; every other argument defaults to null.
     */
    abstract fun updateMarker(
        marker: ZoomPosition,
        position: LatLngPoint? = null,
        rotation: Float? = null,
        anchor: MarkerAnchor? = null,
        alpha: Float? = null,
        icon: Bitmap? = null,
    )

    /**
     * left and bottom have no defaults, so every caller must supply both. When top and right are
     * left out, bottom has to be passed by name.
     */
    abstract fun setPadding2(left: Int?, top: Int? = null, right: Int? = null, bottom: Int?)
    abstract fun setMyLocationEnabled(isEnabled: Boolean)

    /**
     * The checks run in order, so an object that is both a ZoomPosition and a MapPolygon is drawn
     * only as a marker. Unmatched types are ignored and the call returns Unit.
     */
    fun renderMapObject(mapObject: SessionAttachable) = when (mapObject) {
        is ZoomPosition -> drawMarker(mapObject)
        is MapPolygon -> drawCircleOverlay(mapObject)
        is SessionCallbacks -> drawPolyline(mapObject)
        else -> {}
    }

    abstract fun drawMarker(marker: ZoomPosition)
    abstract fun drawPolyline(polyline: SessionCallbacks)
    abstract fun drawCircleOverlay(circle: MapPolygon)
    abstract fun animateCamera(cameraUpdate: b_2)
    abstract fun moveCamera(cameraUpdate: b_2)
    /**
     * Returns a ZoomPosition, which renderMapObject routes to drawMarker and which updateMarker
     * accepts.
     */
    abstract fun createMarker(markerOptions: MarkerOptions2): ZoomPosition
    /**
     * Returns a MapPolygon, which renderMapObject routes to drawCircleOverlay.
     */
    abstract fun createCircle(circleOptions: PolygonOptions2): MapPolygon
}
