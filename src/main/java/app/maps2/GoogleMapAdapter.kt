/*
 * Adapts a Google Maps GoogleMap to the MapRenderer interface, turning app types such as
 * LatLngPoint, MapUiSettings and Paddings into calls on the native map. The constructor builds one
 * object factory from the map and hands it to managers, which are then wrapped by per-kind
 * collection holders. createMarker and createCircle add objects through those collections, and the
 * drawMarker, drawPolyline and drawCircleOverlay methods take them out again. Camera, padding and
 * projection requests go through GoogleMapCamera, PaddingsController and GoogleMapProjection,
 * which also keep state the adapter reads back, such as the current paddings and the stored min
 * and max zoom. Most listener setters replace the single listener the native map holds for that
 * event.
 */
package app.maps2

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException
import android.support.v4.media.session.b_2
import app.helper.ActivityHelper
import app.camera.CameraUtils.Companion.toLatLng
import app.geo.DistanceCalculator
import app.geo2.LatLngPoint
import app.helper.MapHelper
import app.map4.PaddingsController
import app.map5.CircleCollectionHolder
import app.map5.MarkerCollectionHolder
import app.map5.PolygonCollectionHolder
import app.map6.TileProviderAdapter
import app.map7.GoogleMapCamera
import app.map7.GoogleMapProjection
import app.maps.MapCameraPosition
import app.maps.MapCameraUpdateInfo
import app.maps.CameraUpdateType
import app.maps.SessionCallbacks as CircleModel
import app.maps.CameraPositionParcel as MapBounds
import app.maps.ZoomPosition as MapMarker
import app.maps.MapPolygon
import app.maps.MapUiSettings
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.Paddings
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.ScreenProjection
import app.maps3.GoogleMapAdapter as GoogleMapObjectFactory
import app.listeners.CameraAnimateListener as CameraChangeListener
import app.listeners.CameraStateListener as CameraIdleListener
import app.listeners.CameraMoveListener
import app.maps.listener.CameraMoveStartedListener
import app.maps.listener.MapTapListener
import app.maps.listener.MarkerClickListener
import app.maplisteners.PolylineListener
import app.markers.MapEventListener as MarkerManager
import app.mapobjects.CameraListener as ShapeManager
import app.mapfactory.MapObjectFactory
import app.maps.render.MapRenderer
import app.maps4.GoogleMarker
import app.mapview.MapProvider
import app.anchors.MarkerAnchor
import app.nav.ActivityBinding2
import app.tiles.Generator
import app.translate2.EventListener
import media.playback.ListenerWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class GoogleMapAdapter(
    mapView: MapView,
    private val googleMap: GoogleMap
) : MapRenderer() {
    /**
     * Latches to true after the first isReady call that finds a usable region, and is never reset,
     * so later calls skip the projection check.
     */
    private var regionChecked = false
    /**
     * The overlay added by the last setTileSource call, or null when none is active; it is kept so
     * that it can be removed again.
     */
    private var tileOverlay: TileOverlay? = null
    private val markerManager: MarkerManager
    private val paddingsController: PaddingsController
    private val cameraController: GoogleMapCamera
    private val projectionController: GoogleMapProjection
    private val mapHelper: MapHelper
    private val markerController: MarkerCollectionHolder
    private val polylineHelper: ActivityHelper
    private val polygonController: PolygonCollectionHolder
    private val circleController: CircleCollectionHolder

    /**
     * Fixed at GoogleMaps in init and returned unchanged by getProvider.
     */
    val mapProvider: MapProvider

    init {
        // One factory bound to this map is shared by the marker manager and all three shape
        // managers, so every object they create lands on the same GoogleMap.
        val objectFactory = GoogleMapObjectFactory(googleMap)
        markerManager = MarkerManager(objectFactory)
        val polylineManager = ShapeManager(objectFactory, 2)
        val polygonManager = ShapeManager(objectFactory, 1)
        val circleManager = ShapeManager(objectFactory, 0)
        paddingsController = PaddingsController(googleMap)
        // The camera gets the same PaddingsController that setPadding2 updates.
        cameraController = GoogleMapCamera(googleMap, paddingsController)
        projectionController = GoogleMapProjection(googleMap)
        val appContext: Context = mapView.context.applicationContext
        mapHelper = MapHelper()
        // Each holder wraps the manager of its kind; later calls reach the collection through
        // markerCollection, polygonCollection or circleCollection.
        markerController = MarkerCollectionHolder(markerManager, 1)
        polylineHelper = ActivityHelper()
        polygonController = PolygonCollectionHolder(polygonManager, 1)
        circleController = CircleCollectionHolder(circleManager, 1)
        mapProvider = MapProvider.GoogleMaps
    }

    override fun getProvider(): MapProvider = mapProvider

    /**
     * Delegates to the camera controller, so the result is the camera position rather than a
     * projection.
     */
    override fun getProjection(): MapCameraPosition =
        cameraController.getCameraPosition()

    override val mapController: ScreenProjection
        get() = projectionController.getProjection()

    override val nativeMap: Any
        get() = googleMap

    /**
     * Copies nine flags from the live uiSettings into a MapUiSettings; setMapType writes the same
     * nine fields back, so reading and then writing leaves the map unchanged.
     */
    override fun getMapStyle(): MapUiSettings {
            val delegate = googleMap.uiSettings
            val indoorLevelPickerEnabled = delegate.isIndoorLevelPickerEnabled
            val zoomControlsEnabled = delegate.isZoomControlsEnabled
            val compassEnabled = delegate.isCompassEnabled
            val myLocationButtonEnabled = delegate.isMyLocationButtonEnabled
            val rotateGesturesEnabled = delegate.isRotateGesturesEnabled
            val tiltGesturesEnabled = delegate.isTiltGesturesEnabled
            val zoomGesturesEnabled = delegate.isZoomGesturesEnabled
            val scrollGesturesEnabled = delegate.isScrollGesturesEnabled
            val mapToolbarEnabled = delegate.isMapToolbarEnabled
            return MapUiSettings(
                indoorLevelPickerEnabled,
                zoomControlsEnabled,
                compassEnabled,
                myLocationButtonEnabled,
                rotateGesturesEnabled,
                tiltGesturesEnabled,
                zoomGesturesEnabled,
                scrollGesturesEnabled,
                mapToolbarEnabled
            )
        }

    /**
     * Returns the paddings stored by setPadding2, not values read from the map, so padding set on
     * the GoogleMap directly is not seen here.
     */
    override fun getCameraPosition(): Paddings =
        paddingsController.paddings

    override val locationSource: MapBounds
        get() = projectionController.getBounds()

    /**
     * Each call builds a new ActivityBinding2 that shares this adapter's camera, projection and
     * marker manager rather than copies of them.
     */
    override fun createMapView(context: Context): ActivityBinding2 {
        return ActivityBinding2(
            context, this, cameraController, projectionController, markerManager
        )
    }

    // The map counts as ready once its visible region is no longer collapsed to 0,0.
    override fun isReady(): Boolean {
        // Only a true result is cached; a false one is recomputed on every call until the region
        // becomes usable.
        if (regionChecked) return true
        var ready = true
        // A null visible region counts as not ready, the same as one whose four corners all sit at
        // 0,0.
        val region = projectionController.getVisibleRegion()
        if (region != null) {
            if (DistanceCalculator.isSameLocation(region.nearLeft.latitude, 0.0, region.nearLeft.longitude, 0.0) &&
                DistanceCalculator.isSameLocation(region.nearRight.latitude, 0.0, region.nearRight.longitude, 0.0) &&
                DistanceCalculator.isSameLocation(region.farLeft.latitude, 0.0, region.farLeft.longitude, 0.0) &&
                DistanceCalculator.isSameLocation(region.farRight.latitude, 0.0, region.farRight.longitude, 0.0)
            ) {
                ready = false
            }
        } else {
            ready = false
        }
        // If any single corner differs from 0,0, the map is treated as ready from then on.
        regionChecked = ready
        return ready
    }

    override fun moveCamera(cameraPosition: b_2) {
        // The update and its kind are recorded before the camera call, so cameraChangeListener
        // reflects this request even if moveCamera throws.
        cameraController.cameraChangeListener = MapCameraUpdateInfo(cameraPosition, CameraUpdateType.MOVE)
        cameraController.map.moveCamera(GoogleMapCamera.toCameraUpdate(cameraPosition))
    }

    override fun animateCamera(cameraPosition: b_2) {
        // Same order as moveCamera, with the recorded update tagged ANIMATE instead of MOVE.
        cameraController.cameraChangeListener = MapCameraUpdateInfo(cameraPosition, CameraUpdateType.ANIMATE)
        cameraController.map.animateCamera(GoogleMapCamera.toCameraUpdate(cameraPosition))
    }

    override fun setPadding2(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        // A null or negative side keeps the stored value; for example, with stored paddings
        // 10,20,30,40, the call (null, -1, 5, 0) gives 10,20,5,0.
        val paddings = paddingsController.paddings
        val mapPaddings = Paddings(
            if (left != null && left >= 0) left else paddings.left,
            if (top != null && top >= 0) top else paddings.top,
            if (right != null && right >= 0) right else paddings.right,
            if (bottom != null && bottom >= 0) bottom else paddings.bottom,
        )
        // onPaddingsSet runs before the map padding and the stored value change, and
        // onPaddingsChanged runs after. Both loops lock the listener collection so it cannot change
        // while it is being iterated.
        synchronized(paddingsController.paddingsListener) {
            paddingsController.paddingsListener.forEach {
                it.onPaddingsSet(mapPaddings)
            }
        }
        paddingsController.map.setPadding(mapPaddings.left, mapPaddings.top, mapPaddings.right, mapPaddings.bottom)
        // The stored paddings change only after the map call, so onPaddingsSet listeners still see
        // the old value through getCameraPosition, and onPaddingsChanged listeners see the new
        // one.
        paddingsController.paddings = mapPaddings
        synchronized(paddingsController.paddingsListener) {
            paddingsController.paddingsListener.forEach {
                it.onPaddingsChanged(mapPaddings)
            }
        }
    }

    override fun setMyLocationEnabled(enabled: Boolean) {
        try {
            // Sets the map's traffic flag; a RemoteException from the call is rethrown as the
            // unchecked RuntimeRemoteException.
            googleMap.isTrafficEnabled = enabled
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
    }

    override fun setMapType(value: MapUiSettings) {
        googleMap.uiSettings.isIndoorLevelPickerEnabled = value.indoorLevelPickerEnabled
        googleMap.uiSettings.isZoomControlsEnabled = value.zoomControlsEnabled
        googleMap.uiSettings.isCompassEnabled = value.compassEnabled
        googleMap.uiSettings.isMyLocationButtonEnabled = value.myLocationButtonEnabled
        googleMap.uiSettings.isRotateGesturesEnabled = value.rotateGesturesEnabled
        googleMap.uiSettings.isTiltGesturesEnabled = value.tiltGesturesEnabled
        googleMap.uiSettings.isZoomGesturesEnabled = value.zoomGesturesEnabled
        googleMap.uiSettings.isScrollGesturesEnabled = value.scrollGesturesEnabled
        googleMap.uiSettings.isMapToolbarEnabled = value.mapToolbarEnabled
    }

    override fun createMarker(markerOptions: MarkerOptions2): MapMarker {
        val collection = markerController.markerCollection
        // checkNotNull throws IllegalStateException if the factory returns null, and in that case
        // nothing is recorded in the collection or the manager.
        val marker = checkNotNull((collection.manager.factory as MapObjectFactory).addMarker(markerOptions))
        // The marker goes into the collection's own list and into the manager-wide map, keyed by
        // the marker with its collection as the value.
        collection.objects.add(marker)
        (collection.manager.allObjects as HashMap<Any, Any>).put(marker, collection)
        return marker
    }

    override fun createCircle(polygonOptions: PolygonOptions2): MapPolygon {
        val collection = polygonController.polygonCollection
        // Despite the method name, a polygon is created from polygon options and tracked in the
        // polygon collection.
        val polygon = (collection.manager.factory as MapObjectFactory).addPolygon(polygonOptions)
        collection.objects.add(polygon)
        (collection.manager.allObjects as HashMap<Any, Any>).put(polygon, collection)
        return polygon
    }

    override fun setRoute(listener: EventListener) {
        val w = ListenerWrapper(listener, 10)
        // Installs the wrapped listener as the map's long-click listener, replacing any earlier
        // one.
        googleMap.setOnMapLongClickListener(w)
    }

    override fun setOnMapClickListener(listener: MapTapListener?) {
        if (listener == null) {
            // Passing null clears the map's click listener.
            googleMap.setOnMapClickListener(null)
        } else {
            // The native LatLng is converted to LatLngPoint before it reaches the app listener.
            googleMap.setOnMapClickListener { latLng -> listener.onMapClick(LatLngPoint(latLng.latitude, latLng.longitude)) }
        }
    }

    override fun setOnCameraMoveStartedListener(listener: CameraMoveStartedListener?) {
        if (listener == null) {
            googleMap.setOnCameraMoveStartedListener(null)
        } else {
            googleMap.setOnCameraMoveStartedListener { reason ->
                listener.onCameraMoveStarted(reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
            }
        }
    }

    override fun setPolygon(listener: PolylineListener) {
        // The listener is stored on the marker collection, not on the native map.
        markerController.markerCollection.polylineListener = listener
    }

    override fun drawMarker(marker: MapMarker) {
        // Removes the marker from the marker collection.
        markerController.markerCollection.remove(marker)
    }

    override fun applyOverlay(listener: MarkerClickListener) {
        // The click listener is set on the marker collection, so it only covers markers added
        // through createMarker.
        markerController.markerCollection.clickListener = listener
    }

    override fun drawPolyline(circle: CircleModel) {
        // Takes the circle out of the circle collection.
        circleController.circleCollection.remove(circle)
    }

    override fun setTileSource(generator: Generator) {
        // The previous overlay is removed first, so at most one tile overlay from this adapter is
        // on the map at a time.
        tileOverlay?.remove()
        val options = TileOverlayOptions()
        // TileProviderAdapter lets the map request its tiles from the given generator.
        options.tileProvider(TileProviderAdapter(generator))
        tileOverlay = googleMap.addTileOverlay(options)
        // The tiles replace the base map.
        googleMap.mapType = GoogleMap.MAP_TYPE_NONE
    }

    /**
     * Called when the map view is destroyed, after the view itself: the tile overlay this adapter
     * added is removed.
     */
    fun onDestroy() {
        tileOverlay?.remove()
        // Clearing the reference stops a later onDestroy or setTileSource from removing the same
        // overlay again.
        tileOverlay = null
    }

    override fun removeOverlay(listener: CameraChangeListener) {
        val w = ListenerWrapper(listener, 18)
        // Replaces the map's camera-change listener with the wrapped one.
        cameraController.map.setOnCameraChangeListener(w)
    }

    override fun setZoom(value: Float) {
        val camera = cameraController
        val delegate = camera.map
        val lowest = delegate.minZoomLevel
        val highest = delegate.maxZoomLevel
        // The value is clamped to the map's own zoom range; for example, with a range of 2..21, a
        // value of 25 becomes 21.
        val zoom = value.coerceIn(lowest, highest)
        // When the clamped value equals the stored maxZoom, the native call is skipped.
        if (camera.maxZoom == zoom) return
        try {
            delegate.setMaxZoomPreference(zoom)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // maxZoom is stored only after the preference call succeeds, so a thrown exception leaves
        // the old value in place.
        camera.maxZoom = zoom
    }

    override fun drawCircleOverlay(polygon: MapPolygon) {
        // Removes the polygon from the polygon collection.
        polygonController.polygonCollection.remove(polygon)
    }

    override fun setInfoListener(listener: CameraMoveListener) {
        val w = ListenerWrapper(listener, 20)
        // Replaces the map's camera-move listener with the wrapped one.
        cameraController.map.setOnCameraMoveListener(w)
    }

    override fun clear() {
        val camera = cameraController
        val delegate = camera.map
        val lowest = delegate.minZoomLevel
        val highest = delegate.maxZoomLevel
        // Sets the minimum zoom preference to 6, clamped to the map's range; for example, a range
        // of 3..21 keeps 6, and 8..21 gives 8.
        val zoom = 6.0f.coerceIn(lowest, highest)
        if (camera.minZoom == zoom) return
        try {
            delegate.setMinZoomPreference(zoom)
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // minZoom is stored only after the native call succeeds, matching setZoom.
        camera.minZoom = zoom
    }

    override fun addOverlay(listener: CameraIdleListener) {
        val w = ListenerWrapper(listener, 19)
        // Replaces the map's camera-idle listener with the wrapped one.
        cameraController.map.setOnCameraIdleListener(w)
    }

    override fun updateMarker(
        marker: MapMarker,
        point: LatLngPoint?,
        rotation: Float?,
        anchor: MarkerAnchor?,
        alpha: Float?,
        image: Bitmap?
    ) {
        // Markers that are not GoogleMarker are ignored without error, and each null argument
        // leaves that property unchanged.
        if (marker is GoogleMarker) {
            if (point != null) {
                // Position is set outside a try block, unlike rotation, anchor and alpha, so any
                // exception from it propagates as is.
                marker.marker.position = point.toLatLng()
            }
            if (rotation != null) {
                try {
                    marker.marker.rotation = rotation
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
            if (anchor != null) {
                try {
                    marker.marker.setAnchor(anchor.x, anchor.y)
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
            if (alpha != null) {
                try {
                    marker.marker.alpha = alpha
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
            }
            if (image != null) {
                // The bitmap is wrapped in a BitmapDescriptor before it is set as the marker icon.
                val descriptor = BitmapDescriptorFactory.fromBitmap(image)
                marker.marker.setIcon(descriptor)
            }
        }
    }
}
