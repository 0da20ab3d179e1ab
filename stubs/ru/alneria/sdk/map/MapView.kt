// Stand-in for the map SDK (ru.alneria.sdk, not served by any registry): the map view. A plain
// FrameLayout that draws no map: it owns the Map, keeps the camera's viewport in step with its
// size, hands the Map to getMapAsync callbacks once laid out, and turns touches into taps, long
// touches, marker drags and camera moves for the gestures that are enabled.
package ru.alneria.sdk.map

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import java.util.EnumSet
import kotlin.math.log2

enum class MapRenderMode {
    SURFACE,
    TEXTURE,
}

/** Options of one map view: its first camera position and how it renders. */
class MapOptions {
    var position: CameraPosition? = null
    var renderMode: MapRenderMode = MapRenderMode.SURFACE
}

/** Options shared by all maps of the SDK context. */
class GlobalMapOptions

/** Brand whose logo the map shows. */
enum class ProductType {
    DGIS,
    URBI,
}

enum class Gesture {
    SHIFT,
    SCALING,
    ROTATION,
    TILT,
    MULTI_TOUCH_SHIFT,
}

enum class RotationCenter {
    EVENTS_CENTER,
    MAP_POSITION,
}

enum class ScalingCenter {
    EVENTS_CENTER,
    MAP_POSITION,
}

data class EventsProcessingSettings(
    val rotationCenter: RotationCenter,
    val scalingCenter: ScalingCenter,
)

/** Receives the touches on a MapView that implements it. */
interface TouchEventsObserver {
    fun onTap(point: ScreenPoint)
    fun onLongTouch(point: ScreenPoint)
    fun onDragBegin(data: DragBeginData)
    fun onDragMove(point: ScreenPoint)
    fun onDragEnd()
}

/** Which gestures move the camera; all are enabled at first. */
class GestureManager internal constructor() {
    private val enabled = EnumSet.allOf(Gesture::class.java)

    var settingsAboutMapPositionPoint: EventsProcessingSettings =
        EventsProcessingSettings(RotationCenter.EVENTS_CENTER, ScalingCenter.EVENTS_CENTER)
        private set

    fun enableGesture(gesture: Gesture) {
        synchronized(enabled) { enabled.add(gesture) }
    }

    fun disableGesture(gesture: Gesture) {
        synchronized(enabled) { enabled.remove(gesture) }
    }

    fun gestureEnabled(gesture: Gesture): Boolean = synchronized(enabled) { enabled.contains(gesture) }

    fun setSettingsAboutMapPositionPoint(settings: EventsProcessingSettings) {
        settingsAboutMapPositionPoint = settings
    }
}

open class MapView @JvmOverloads constructor(
    context: Context,
    mapOptions: MapOptions? = null,
) : FrameLayout(context) {
    internal val sdkMap: Map = Map(mapOptions?.position ?: Map.START_POSITION)

    val gestureManager: GestureManager? = GestureManager()

    private val pendingCallbacks = ArrayList<(Map) -> Any?>()

    var copyrightGravity: Int = android.view.Gravity.BOTTOM or android.view.Gravity.START
        private set
    var copyrightMargins: Padding = Padding()
        private set

    private var draggedMarker: Marker? = null

    init {
        sdkMap.camera.density = resources.displayMetrics.density
    }

    /** [callback] gets the map once the view has a size, on the main thread. */
    fun getMapAsync(callback: (Map) -> Any?) {
        synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
        if (width > 0 && height > 0) post { c(this) }
    }

    fun setCopyrightGravity(gravity: Int) {
        copyrightGravity = gravity
    }

    fun setCopyrightMargins(left: Int, top: Int, right: Int, bottom: Int) {
        copyrightMargins = Padding(left, top, right, bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sdkMap.camera.size = ScreenSize(w, h)
        if (w > 0 && h > 0) post { c(this) }
    }

    private val observer: TouchEventsObserver?
        get() = this as? TouchEventsObserver

    private fun enabled(gesture: Gesture) = gestureManager?.gestureEnabled(gesture) == true

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            observer?.onTap(ScreenPoint(e.x, e.y))
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            val point = ScreenPoint(e.x, e.y)
            observer?.onLongTouch(point)
            sdkMap.getRenderedObjects(point, ScreenDistance(TOUCH_RADIUS * resources.displayMetrics.density))
                .onComplete({ found ->
                    val marker = found.map { it.item.item }.firstOrNull { it is Marker && it.isDraggable } as Marker?
                    if (marker != null && draggedMarker == null) {
                        draggedMarker = marker
                        observer?.onDragBegin(DragBeginData(RenderedObject(marker)))
                    }
                }, { _ -> Unit })
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (draggedMarker != null) {
                observer?.onDragMove(ScreenPoint(e2.x, e2.y))
                return true
            }
            val shift = if (e2.pointerCount > 1) Gesture.MULTI_TOUCH_SHIFT else Gesture.SHIFT
            if (!enabled(shift)) return false
            val camera = sdkMap.camera
            val center = ScreenPoint(camera.viewportCenterX().toFloat(), camera.viewportCenterY().toFloat())
            val target = camera.projection.screenToMapClipped(ScreenPoint(center.x + distanceX, center.y + distanceY))
            camera.setGestureActive(true)
            camera.position = camera.position.copy(point = target)
            return true
        }
    })

    private val scaling = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (!enabled(Gesture.SCALING) || detector.scaleFactor <= 0f) return false
            val camera = sdkMap.camera
            val position = camera.position
            camera.setGestureActive(true)
            camera.position = position.copy(zoom = Zoom(position.zoom.value + log2(detector.scaleFactor)))
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaling.onTouchEvent(event)
        gestures.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            if (draggedMarker != null) {
                draggedMarker = null
                observer?.onDragEnd()
            }
            if (sdkMap.camera.state == CameraState.BUSY) sdkMap.camera.setGestureActive(false)
        }
        return true
    }

    companion object {
        /** Touch slop for picking an object, in logical pixels. */
        private const val TOUCH_RADIUS = 24f

        /** Hands the map of [view] to [callback]. */
        @JvmStatic
        fun a(callback: (Map) -> Any?, view: MapView) {
            callback(view.sdkMap)
        }

        /** Hands the map to every callback waiting for it, each once. */
        @JvmStatic
        fun c(view: MapView) {
            val callbacks = synchronized(view.pendingCallbacks) {
                view.pendingCallbacks.toList().also { view.pendingCallbacks.clear() }
            }
            callbacks.forEach { a(it, view) }
        }
    }
}
