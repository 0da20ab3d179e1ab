/*
 * Implements the app's MapRenderer contract on top of an SDK Map and its MapView, turning generic
 * calls into SDK camera, padding, control, gesture and map-object operations. Marker, polygon and
 * circle collections all route through one shared touch handler, which also receives the tap and
 * drag callbacks this class gets as a point and drag listener. One padding controller is shared by
 * the camera and projection controllers, so padding changes made here reach both. Apart from the
 * move-started listener, which opens a camera-state subscription, listener setters only store the
 * listener on a helper. Camera-state subscriptions and the traffic source are held here and
 * released by onDestroy.
 */
package app.callbacks2

import android.content.Context
import android.graphics.Point
import android.graphics.Bitmap
import android.support.v4.media.session.b_2
import androidx.core.view.children
import app.anchors.MarkerAnchor
import app.mapanimation.CameraAnimations as CameraAnimation
import app.map7.DgisMapProjection
import app.maputil.MapConverters
import app.mapfactory.MapObjectFactory
import app.tiles.Generator
import app.geo2.LatLngPoint
import app.listeners.CameraAnimateListener
import app.listeners.CameraMoveListener
import app.listeners.CameraStateListener
import app.maps.listener.CameraMoveStartedListener
import app.maps.listener.MapTapListener
import app.maps.listener.MarkerClickListener
import app.maplisteners.PolylineListener
import app.map3.DelegatingCallbacks
import app.map3.DragListener
import app.map3.MapLongTapListener
import app.map3.PointListener
import app.map4.DgisPaddingsController
import app.map5.CameraEventHandler
import app.map5.CircleCollectionHolder
import app.map5.MapCameraController
import app.map5.MarkerCollectionHolder
import app.map5.PaddingsUpdater
import app.map5.PolygonCollectionHolder
import app.mapobjects.CameraListener
import app.markers.MapEventListener
import app.maps.MapCameraPosition
import app.maps.CameraPositionParcel
import app.maps.MapCameraUpdateInfo
import app.maps.CameraUpdateType
import app.maps.MapPolygon
import app.maps.MapUiSettings
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.Paddings
import app.maps.MapPolygonOptions as PolygonOptions2
import app.maps.ScreenProjection
import app.maps.SessionCallbacks
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import app.maps.util.DefaultCodecCallbacks
import app.mapview.MapProvider
import app.dgismap.DgisMarker as MarkerHolder
import app.nav.ActivityBinding2
import app.translate2.EventListener
import app.ui2.PushPreviewDialog
import ru.alneria.sdk.DGis
import ru.alneria.sdk.coordinates.Latitude
import ru.alneria.sdk.coordinates.Longitude
import ru.alneria.sdk.geometry.Elevation
import ru.alneria.sdk.geometry.GeoPointWithElevation
import ru.alneria.sdk.map.CameraState
import ru.alneria.sdk.map.CameraZoomRestrictions
import ru.alneria.sdk.map.CompassControl
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Gesture
import ru.alneria.sdk.map.IndoorControl
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapDirection
import ru.alneria.sdk.map.MapObjectManager
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.MyLocationControl
import ru.alneria.sdk.map.Opacity
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.TrafficSource
import ru.alneria.sdk.map.Zoom
import ru.alneria.sdk.map.ZoomControl
import ru.alneria.sdk.map.imageFromBitmap

class DgisMapController(
    private val mapView: MapView,
    private val dgisMap: Map
) : MapRenderer(), PointListener, MapLongTapListener, DragListener {

    override fun setTileSource(generator: Generator) {}

    /**
     * One touch handler, built on the map and a new object manager for it, is shared by the object
     * collections below and by the tap and drag callbacks at the end of the class.
     */
    private val touchHandler = PushPreviewDialog(dgisMap, MapObjectManager(dgisMap))
    
    private val objectCollection = MapEventListener(touchHandler)
    private val polylineCameraListener = CameraListener(touchHandler, 2)
    private val polygonCameraListener = CameraListener(touchHandler, 1)
    private val circleCameraListener = CameraListener(touchHandler, 0)
    
    /**
     * Shared by the camera and projection controllers and read or written by setPadding2 and
     * getCameraPosition, so all of them see one current padding value.
     */
    private val paddingController = DgisPaddingsController(dgisMap)
    private val cameraController = MapCameraController(dgisMap, paddingController)
    
    val projectionController = DgisMapProjection(mapView, dgisMap, paddingController)
    
    private val markerManager = MarkerCollectionHolder(objectCollection, 0)
    private val overlayManager = DefaultCodecCallbacks()
    
    /**
     * Cached result of isReady; once it has been set to true, isReady returns it without checking
     * again.
     */
    private var mapReady = false

    var eventListener: EventListener? = null

    var mapClickListener: MapTapListener? = null

    /** The camera-state subscription that reports move starts; replaced with each new listener. */
    private var moveStartedSubscription: AutoCloseable? = null
    
    /**
     * createCircle and drawCircleOverlay work on this polygon collection, while drawPolyline works
     * on the circle collection below.
     */
    private val polygonManager = PolygonCollectionHolder(polygonCameraListener, 0)
    private val circleManager = CircleCollectionHolder(circleCameraListener, 0)

    /** The marker manager a tap on a marker goes to (MapActionLambda kind 22). */
    val markerClickListener: MapEventListener get() = objectCollection

    val map: Map get() = dgisMap

    /** The polygon and circle managers, each mapping its shapes to the collection that owns them. */
    val polygons: CameraListener get() = polygonCameraListener

    val circles: CameraListener get() = circleCameraListener

    /**
     * Each of these setters stores a single listener on its helper, so a second call replaces the
     * first rather than adding to it.
     */
    override fun addOverlay(listener: CameraStateListener) {
        cameraController.idleListener = listener
    }

    override fun removeOverlay(listener: CameraAnimateListener) {
        cameraController.positionListener = listener
    }

    override fun setInfoListener(listener: CameraMoveListener) {
        cameraController.moveListener = listener
    }

    override fun applyOverlay(listener: MarkerClickListener) {
        markerManager.markerCollection.clickListener = listener
    }

    override fun setRoute(listener: EventListener) {
        eventListener = listener
    }

    override fun setOnMapClickListener(listener: MapTapListener?) {
        mapClickListener = listener
    }

    /**
     * BUSY is the camera moved by the user's gestures and FLY a move made by code; FREE, the state
     * at rest, starts nothing.
     */
    override fun setOnCameraMoveStartedListener(listener: CameraMoveStartedListener?) {
        // The old subscription is closed before a new one is made, so at most one camera-state
        // connection stays open; passing null just closes it and stores null.
        moveStartedSubscription?.close()
        moveStartedSubscription = listener?.let {
            dgisMap.camera.stateChannel.connect { state ->
                when (state) {
                    CameraState.BUSY -> it.onCameraMoveStarted(true)
                    CameraState.FLY -> it.onCameraMoveStarted(false)
                    else -> Unit
                }
            }
        }
    }

    override fun setPolygon(listener: PolylineListener) {
        markerManager.markerCollection.polylineListener = listener
    }

    /**
     * Example: with current paddings (10, 20, 10, 20), setPadding2(null, 100, null, null) applies
     * (10, 100, 10, 20).
     */
    override fun setPadding2(left: Int?, top: Int?, right: Int?, bottom: Int?) {
        // Незаданные стороны берутся из текущих отступов
        val newPadding = Paddings(
            left ?: paddingController.padding2.left,
            top ?: paddingController.padding2.top,
            right ?: paddingController.padding2.right,
            bottom ?: paddingController.padding2.bottom
        )

        // Listeners get onPaddingsSet before the camera padding changes and onPaddingsChanged after
        // it. The list is locked only while it is being iterated.
        synchronized(paddingController.paddingsListener) {
            paddingController.paddingsListener.forEach { it.onPaddingsSet(newPadding) }
        }
        // padding2 is assigned only after the camera gets the new value, so a listener reading
        // padding2 inside onPaddingsSet still sees the old paddings.
        paddingController.map.camera.padding = MapConverters.toPadding(newPadding)

        // Обновляем текущее значение отступов
        paddingController.padding2 = newPadding

        synchronized(paddingController.paddingsListener) {
            paddingController.paddingsListener.forEach {
                it.onPaddingsChanged(newPadding)
            }
        }
    }

    private var trafficSource: TrafficSource? = null

    /**
     * Enabling adds one TrafficSource and keeps it, so repeated enables reuse it; disabling
     * removes it and clears the field, so the next enable builds a new source. onDestroy uses the
     * disable path to detach it.
     */
    override fun setMyLocationEnabled(enabled: Boolean) {
        val map = dgisMap

        if (enabled) {
            // Создаем и добавляем источник трафика, если он еще не добавлен
            if (trafficSource == null) {
                val newTrafficSource = TrafficSource(DGis.context())
                trafficSource = newTrafficSource
                map.addSource(newTrafficSource)
            }
        } else {
            // Удаляем источник трафика, если он был добавлен
            trafficSource?.let {
                map.removeSource(it)
                trafficSource = null
            }
        }
    }

    /**
     * Each control is looked up by type among the view's children, added only when missing and
     * removed when present, so repeated calls never stack duplicates; only the first child of each
     * type is removed. If the view has no gesture manager, the gesture flags are skipped without
     * error.
     */
    override fun setMapType(uiSettings: MapUiSettings) {
        // Управление контролом уровней помещений (indoorLevelPickerEnabled)
        val indoorControl = mapView.children.firstOrNull { it is IndoorControl }
        if (uiSettings.indoorLevelPickerEnabled) {
            if (indoorControl == null) {
                // Добавляем контрол, если его еще нет
                val newIndoorControl = ru.alneria.sdk.map.IndoorControl(mapView.context)
                mapView.addView(newIndoorControl)
            }
        } else {
            // Удаляем контрол, если он не нужен
            indoorControl?.let { mapView.removeView(it) }
        }

        // Управление зум-контролами (zoomControlsEnabled)
        val zoomControl = mapView.children.firstOrNull { it is ZoomControl }
        if (uiSettings.zoomControlsEnabled) {
            if (zoomControl == null) {
                // Добавляем контрол, если его еще нет
                val newZoomControl = ru.alneria.sdk.map.ZoomControl(mapView.context)
                mapView.addView(newZoomControl)
            }
        } else {
            // Удаляем контрол, если он не нужен
            zoomControl?.let { mapView.removeView(it) }
        }

        // Управление компасом (compassEnabled)
        val compassControl = mapView.children.firstOrNull { it is CompassControl }
        if (uiSettings.compassEnabled) {
            if (compassControl == null) {
                // Добавляем контрол, если его еще нет
                val newCompassControl = ru.alneria.sdk.map.CompassControl(mapView.context)
                mapView.addView(newCompassControl)
            }
        } else {
            // Удаляем контрол, если он не нужен
            compassControl?.let { mapView.removeView(it) }
        }

        // Управление контролом "моя локация"
        val myLocationControl = mapView.children.firstOrNull { it is MyLocationControl }
        if (uiSettings.myLocationButtonEnabled) {
            if (myLocationControl == null) {
                // Добавляем контрол, если его еще нет
                val newMyLocationControl = ru.alneria.sdk.map.MyLocationControl(mapView.context)
                mapView.addView(newMyLocationControl)
            }
        } else {
            // Удаляем контрол, если он не нужен
            myLocationControl?.let { mapView.removeView(it) }
        }

        // Управление жестовыми ограничениями
        // Жест вращения
        if (uiSettings.rotateGesturesEnabled) {
            mapView.gestureManager?.enableGesture(ru.alneria.sdk.map.Gesture.ROTATION)
        } else {
            mapView.gestureManager?.disableGesture(ru.alneria.sdk.map.Gesture.ROTATION)
        }

        // Жест наклона
        if (uiSettings.tiltGesturesEnabled) {
            mapView.gestureManager?.enableGesture(ru.alneria.sdk.map.Gesture.TILT)
        } else {
            mapView.gestureManager?.disableGesture(ru.alneria.sdk.map.Gesture.TILT)
        }

        // Жест масштабирования
        if (uiSettings.zoomGesturesEnabled) {
            mapView.gestureManager?.enableGesture(ru.alneria.sdk.map.Gesture.SCALING)
        } else {
            mapView.gestureManager?.disableGesture(ru.alneria.sdk.map.Gesture.SCALING)
        }

        // Жест прокрутки/шифта
        if (uiSettings.scrollGesturesEnabled) {
            mapView.gestureManager?.enableGesture(ru.alneria.sdk.map.Gesture.SHIFT)
        } else {
            mapView.gestureManager?.disableGesture(ru.alneria.sdk.map.Gesture.SHIFT)
        }
    }

    /**
     * Returns without effect unless the marker is a MarkerHolder. Each null argument leaves that
     * property as it is, so a call with only alpha set changes only the opacity.
     */
    override fun updateMarker(externalMarker: ZoomPosition, position: LatLngPoint?, rotation: Float?,
        anchor: MarkerAnchor?, alpha: Float?, icon: Bitmap?) {
        if (externalMarker !is MarkerHolder) return

        // 1. Устанавливаем позицию маркера
        position?.let {
            // Latitude is taken from xCoord and longitude from yCoord.
            externalMarker.marker.position = GeoPointWithElevation(
                Latitude(it.xCoord),
                Longitude(it.yCoord),
                Elevation(0f) // Высота над уровнем земли
            )
        }

        // 2. Применяем угол вращения
        rotation?.let {
            externalMarker.marker.iconMapDirection = MapDirection(it)
        }

        // 3. Устанавливаем точку привязки (anchor)
        anchor?.let {
            externalMarker.marker.anchor = MapConverters.toAnchor(it)
        }

        // 4. Устанавливаем прозрачность
        alpha?.let {
            externalMarker.marker.iconOpacity = Opacity(it)
        }

        // 5. Устанавливаем кастомный битмап-иконку
        icon?.let {
            externalMarker.marker.icon = imageFromBitmap(DGis.context(), it)
        }
    }

    /**
     * The binding gets this controller together with the camera controller, the projection
     * controller and the marker event listener, all built over the same map.
     */
    override fun createMapView(context: Context): ActivityBinding2 {
        return ActivityBinding2(
            activityContext = context,
            binding2 = this,
            camera = cameraController,
            yandexProjection = projectionController,
            listener = objectCollection
        )
    }

    override fun getProvider(): MapProvider = MapProvider._2Gis

    /**
     * Returns the paddings held by the padding controller, which setPadding2 replaces on each
     * call.
     */
    override fun getCameraPosition(): Paddings = paddingController.padding2

    /**
     * Returns the camera position computed by the camera controller.
     */
    override fun getProjection(): MapCameraPosition = cameraController.getCameraPosition()

    override val mapController: ScreenProjection get() = projectionController.getProjection()

    override val nativeMap: Any get() = dgisMap

    /**
     * The three remove methods each take an object out of one collection: circles here, markers in
     * drawMarker and polygons in drawCircleOverlay.
     */
    override fun drawPolyline(externalMarker: SessionCallbacks) {
        circleManager.circleCollection.remove(externalMarker)
    }

    override fun drawMarker(externalMarker: ZoomPosition) {
        markerManager.markerCollection.remove(externalMarker)
    }

    override fun drawCircleOverlay(externalMarker: MapPolygon) {
        polygonManager.polygonCollection.remove(externalMarker)
    }

    /**
     * Both create methods follow the same steps: build the object through the collection manager's
     * factory, append it to the collection's list, then register it in the manager-wide map.
     */
    override fun createCircle(polygonOptions: PolygonOptions2): MapPolygon {
        val collection = polygonManager.polygonCollection
        val newPolygon = (collection.manager.factory as MapObjectFactory).addPolygon(polygonOptions)
        collection.objects.add(newPolygon)
        // Запоминаем, какой коллекции принадлежит объект
        (collection.manager.allObjects as HashMap<Any, Any>).put(newPolygon, collection)
        return newPolygon
    }

    override fun createMarker(marker: MarkerOptions2): ZoomPosition {
        val collection = markerManager.markerCollection
        // checkNotNull throws IllegalStateException when the factory returns null for these
        // options, so a null marker never reaches the collection.
        val newMarker = checkNotNull((collection.manager.factory as MapObjectFactory).addMarker(marker))
        collection.objects.add(newMarker)
        // Запоминаем, какой коллекции принадлежит объект
        (collection.manager.allObjects as HashMap<Any, Any>).put(newMarker, collection)
        return newMarker
    }

    /**
     * Rebuilds settings from the live view: a control counts as enabled when a child of its type
     * is present, and every gesture reads as disabled when the view has no gesture manager. The
     * last constructor argument is always false.
     */
    override fun getMapStyle(): MapUiSettings? {
        val isIndoorVisible =
            mapView.children.any { it is IndoorControl }
        val isZoomVisible =
            mapView.children.any { it is ZoomControl }
        val isCompassVisible =
            mapView.children.any { it is CompassControl }
        val isMyLocationVisible =
            mapView.children.any { it is MyLocationControl }

        val rotateGesturesEnabled = mapView.gestureManager?.gestureEnabled(Gesture.ROTATION) ?: false
        val tiltGesturesEnabled = mapView.gestureManager?.gestureEnabled(Gesture.TILT) ?: false
        val zoomGesturesEnabled = mapView.gestureManager?.gestureEnabled(Gesture.SCALING) ?: false
        val scrollGesturesEnabled = mapView.gestureManager?.gestureEnabled(Gesture.SHIFT) ?: false

        return MapUiSettings(
            isIndoorVisible,
            isZoomVisible,
            isCompassVisible,
            isMyLocationVisible,
            rotateGesturesEnabled,
            tiltGesturesEnabled,
            zoomGesturesEnabled,
            scrollGesturesEnabled,
            false
        )
    }

    /**
     * Records the update as ANIMATE, computes the target from the current camera position and runs
     * the SDK move with the shared animation and duration; the two CameraEventHandler instances
     * are passed to the move's onComplete.
     */
    override fun moveCamera(cameraUpdate: b_2) {
        cameraController.lastCameraUpdate = MapCameraUpdateInfo(cameraUpdate, CameraUpdateType.ANIMATE)
        val map = cameraController.map
        val targetPosition = cameraController.computeTargetPosition(map.camera.position, cameraUpdate)
        map.camera.move(
            targetPosition,
            CameraAnimation.MOVE_ANIMATION,
            CameraAnimation.MOVE_DURATION
        ).onComplete(
            CameraEventHandler(cameraController, 2),
            CameraEventHandler(cameraController, 3)
        )
    }

    /**
     * Once both view sides are non-zero and any corner coordinate of the visible rectangle is
     * non-zero, true is cached. Example: a 1080×1920 view whose visible rect is still all 0.0
     * returns false and is checked again on the next call.
     */
    override fun isReady(): Boolean {
        if (mapReady) return true

        val view = projectionController.mapView
        val isReady = view.width != 0 && view.height != 0 &&
                projectionController.map.camera.visibleRect.let { rect ->
                    // Камера не инициализирована, пока видимая область нулевая
                    !(rect.northEastPoint.latitude.value.equals(0.0) &&
                            rect.northEastPoint.longitude.value.equals(0.0) &&
                            rect.southWestPoint.latitude.value.equals(0.0) &&
                            rect.southWestPoint.longitude.value.equals(0.0))
                }
        mapReady = isReady
        return mapReady
    }

    /**
     * Delegates to the camera controller's own moveCamera, whereas moveCamera above drives the SDK
     * camera directly.
     */
    override fun animateCamera(cameraUpdate: b_2) {
        cameraController.moveCamera(cameraUpdate)
    }

    /**
     * Called when the map view is destroyed: the camera channel connections are closed and the
     * traffic source, if one was added, is removed from the map.
     */
    fun onDestroy() {
        // Subscriptions that are not AutoCloseable are skipped; the list is cleared afterwards, so
        // a second onDestroy closes nothing twice.
        for (subscription in cameraController.subscriptions) {
            (subscription as? AutoCloseable)?.close()
        }
        cameraController.subscriptions.clear()
        moveStartedSubscription?.close()
        moveStartedSubscription = null
        setMyLocationEnabled(false)
    }

    /**
     * The touch handler sees the tap before the map click listener does.
     */
    override fun onTap(point: ScreenPoint) {
        touchHandler.onTap(point)
        // The map listener hears every tap, with the map point under it when there is one.
        val listener = mapClickListener ?: return
        val projection = projectionController.getProjection() as DelegatingCallbacks
        // Screen coordinates are truncated to ints, so 10.7 becomes 10; when the projection
        // returns null, the listener is not called.
        projection.fromScreenLocation2(Point(point.x.toInt(), point.y.toInt()))?.let { listener.onMapClick(it) }
    }

    /**
     * Bounds are fetched from the projection controller each time the property is read.
     */
    override val locationSource: CameraPositionParcel get() = projectionController.getBounds()

    /**
     * Drag events are forwarded unchanged to the shared touch handler.
     */
    override fun onDragBegin(data: DragBeginData) {
        touchHandler.onDragBegin(data)
    }

    override fun onDragEnd() {
        touchHandler.onDragEnd()
    }

    override fun onDragMove(point: ScreenPoint) {
        touchHandler.onDragMove(point)
    }

    // Функция для установки максимального zoom
    override fun setZoom(zoom: Float) {
        // Clamped to 0..20, so 25 becomes 20; when the maximum already equals that exact float
        // nothing is written, otherwise a new restriction keeps the current minimum.
        val limitedZoom = zoom.coerceIn(0f, 20f)
        val map = cameraController.map
        if (map.camera.zoomRestrictions.maxZoom.value == limitedZoom) return
        map.camera.zoomRestrictions = CameraZoomRestrictions(
            minZoom = Zoom(map.camera.zoomRestrictions.minZoom.value),
            maxZoom = Zoom(limitedZoom)
        )
    }

    // Функция для установки минимального zoom
    override fun clear() {
        // Sets the minimum zoom to 6, already inside 0..20, keeping the current maximum; nothing
        // is written when the minimum is already 6.
        val limitedZoom = 6f.coerceIn(0f, 20f)
        val map = cameraController.map
        if (map.camera.zoomRestrictions.minZoom.value == limitedZoom) return
        map.camera.zoomRestrictions = CameraZoomRestrictions(
            minZoom = Zoom(limitedZoom),
            maxZoom = Zoom(map.camera.zoomRestrictions.maxZoom.value)
        )
    }
}
