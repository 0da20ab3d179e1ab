package app.ui.touch

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.overlay.views.FloatingOverlayView

/**
 * Touch listener shared by several screens. A floating overlay gets its touches to drag its
 * window; a gesture detector gets them to recognise swipes and taps. [kind] names the caller.
 */
class GestureTouchListener(private val target: Any, private val kind: Int) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean = when (target) {
        is FloatingOverlayView -> target.onTouchEvent(event)
        is GestureDetector -> target.onTouchEvent(event)
        else -> false
    }
}
