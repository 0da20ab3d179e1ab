package app.ui.touch

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Point
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.overlay.views.FloatingOverlayView
import ru.seltetia.android.pult.ui.activity.GeozoneActivity
import ru.seltetia.android.pult.ui.activity.QuanetroActivity
import kotlin.math.abs

/**
 * Touch listener shared by several screens. A floating overlay gets its touches to drag its
 * window; a gesture detector gets them to recognise swipes and taps. [kind] names the caller.
 */
class GestureTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = when (target) {
        is FloatingOverlayView -> {
            val handled = target.onTouchEvent(event)
            // Kind 8 is the floating quanetro: a touch released without dragging the window (within
            // the touch slop of where it went down) opens the quanetro screen.
            val slop = ViewConfiguration.get(view.context).scaledTouchSlop
            if (kind == 8 && event.action == MotionEvent.ACTION_UP
                && abs(event.rawX - target.startRawX) <= slop && abs(event.rawY - target.startRawY) <= slop
            ) {
                target.context.startActivity(Intent(target.context, QuanetroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            handled
        }
        is GestureDetector -> target.onTouchEvent(event)
        // Kind 4 is the geozone screen: while its edit overlay shows, each touch point of a drag
        // becomes a map point of the zone being drawn, and the outline is redrawn.
        is GeozoneActivity -> {
            val drawing = target.binding.editModeOverlay.visibility == View.VISIBLE
            val point = if (drawing) target.mapRenderer?.mapController?.fromScreenLocation2(Point(event.x.toInt(), event.y.toInt())) else null
            if (point != null) {
                target.points.add(point)
                target.updatePolygon()
            }
            drawing
        }
        else -> false
    }
}
