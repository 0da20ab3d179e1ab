/*
 * Wraps the SDK map view so that touch input can be switched off and SDK touch events reach the
 * registered listeners. A touch goes through dispatchTouchEvent first: it is refused unless
 * touchable is set, and it also feeds the gesture detectors when zoomCentered is set. The SDK's
 * drag, tap and long-tap callbacks then reach the listeners. The dragging flag is set on drag
 * begin and cleared by drag end, which an up or cancel touch during a drag also triggers. Taps
 * need map to be assigned, and long taps turn screen points into coordinates through the
 * listener's projection.
 */
package app.map3

import android.content.Context
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import app.callbacks2.DgisMapController
import app.dispatch3.UiActionDispatcher
import app.driverprofile.MapActionLambda
import app.holder.InstanceHolder
import app.maps.LogoParams
import app.mapview.MapMotionEventListener
import app.order2.ResponseMappingReference
import app.tap.TapDefaults
import ru.alneria.sdk.map.DragBeginData
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.MapView
import ru.alneria.sdk.map.ScreenPoint
import ru.alneria.sdk.map.TouchEventsObserver

class CustomMapView(context: Context, mapOptions: MapOptions?) :
    MapView(context, mapOptions), TouchEventsObserver {

    var gestureDetector: GestureDetector = GestureDetector(context, GestureDetector.SimpleOnGestureListener())
    var scaleGestureDetector: ScaleGestureDetector = ScaleGestureDetector(context, ScaleGestureDetector.SimpleOnScaleGestureListener())

    var map: Map? = null
    var dragging = false
    var touchable = false
    var zoomCentered = false

    var tapCallback: PointListener? = null
    var longTapCallback: MapLongTapListener? = null
    var mapDragCallback: DragListener? = null

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // While touchable is false, which is the default, every event is refused here, so neither
        // the detectors nor the SDK view see any touch.
        if (!touchable) return false
        // An up or cancel during a drag ends the drag before the event is passed on, which resets
        // dragging and notifies the drag listener.
        if (dragging && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            onDragEnd()
        }
        // Both detectors are fed first, but their results are dropped: the value returned is the
        // SDK view's own dispatch result.
        return if (zoomCentered) {
            scaleGestureDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
            super.dispatchTouchEvent(event)
        } else {
            super.dispatchTouchEvent(event)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getMapAsync(UiActionDispatcher(this, 9))
    }

    override fun onDragBegin(data: DragBeginData) {
        dragging = true
        mapDragCallback?.onDragBegin(data)
    }

    override fun onDragEnd() {
        dragging = false
        mapDragCallback?.onDragEnd()
    }

    override fun onDragMove(point: ScreenPoint) {
        mapDragCallback?.onDragMove(point)
    }

    override fun onLongTouch(point: ScreenPoint) {
        longTapCallback?.let { callback ->
            val controller = callback as DgisMapController
            val handler = controller.eventListener
            if (handler != null) {
                val projection = controller.projectionController.getProjection()
                val screenPoint = Point(point.x.toInt(), point.y.toInt())
                // The projection must be a DelegatingCallbacks, whose fromScreenLocation2 turns
                // the pixel point into coordinates. When it returns null, no long tap is reported.
                val location = (projection as DelegatingCallbacks).fromScreenLocation2(screenPoint)
                if (location != null) {
                    handler.onMapLongTap(location)
                }
            }
        }
    }

    override fun onTap(point: ScreenPoint) {
        // Nothing happens until map has been assigned. After that, the objects rendered within the
        // tap radius of the point are queried, and the asynchronous result goes to the two
        // callback objects.
        map?.getRenderedObjects(point, TapDefaults.RADIUS)?.onComplete(MapActionLambda(19, this, point), ResponseMappingReference(InstanceHolder.DEFAULT_INSTANCE, 24))
    }

    fun setMapLogoParams(params: LogoParams) {
        setCopyrightGravity(8388691)
        // Only the bottom margin comes from the params; the other three margins are zero.
        setCopyrightMargins(0, 0, 0, params.bottomMargin)
    }

    fun setMapLongTapCallback(callback: MapLongTapListener?) {
        longTapCallback = callback
    }

    fun setMapMotionEventListener(listener: MapMotionEventListener) {
    }

    fun setMapTapCallback(callback: PointListener?) {
        tapCallback = callback
    }

    fun setMapTouchable(touchable: Boolean) {
        this.touchable = touchable
    }

    fun setMapZoomCentered(zoomCentered: Boolean) {
        this.zoomCentered = zoomCentered
    }
}
