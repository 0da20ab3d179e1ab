/*
 * Interprets touch gestures in one of two modes, set by the constructor used. Mode 0 turns flings
 * into swipe directions for a notification's swipe listener. Mode 1 opens the order details screen
 * for the active order on a tap. owner and target are typed Any and cast per mode, so each
 * constructor fixes which casts hold.
 */
package app.gestures

import android.content.Intent
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.messages.OrderStatusFragment
import app.notificationmodel.AppNotification
import app.notification.NotificationContainer
import kotlin.math.abs
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderActivity

class OrderGestureListener : GestureDetector.SimpleOnGestureListener {

    constructor(config: SwipeGestureDetectorConfig, listener: SwipeGestureDetectorListener) : super() {
        this.mode = 0
        this.owner = config
        this.target = listener
    }

    constructor(fragment: OrderStatusFragment, view: View) : super() {
        this.mode = 1
        this.owner = fragment
        this.target = view
    }

    // 0: swipe detection for a notification, 1: opening the active order on tap
    val mode: Int
    val owner: Any
    val target: Any

    /**
     * In mode 0, true claims the gesture from the first touch, which GestureDetector needs before
     * it reports a fling.
     */
    override fun onDown(e: MotionEvent): Boolean {
        if (mode == 0) {
            return true
        } else {
            return super.onDown(e)
        }
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (mode == 0) {
            val swipeListener = target as SwipeGestureDetectorListener
            // minimum horizontal swipe distance and speed
            val minHorizontal = 50f
            // minimum vertical swipe distance and speed
            val minVertical = 30f
            if (e1 != null) {
                // Horizontal checks come first, so a 100px leftward fling at 200px/s that also
                // rose 80px reports RIGHT_TO_LEFT. Each check needs both distance and speed above
                // the threshold.
                if (e1.x - e2.x > minHorizontal && abs(velocityX) > minHorizontal) {
                    swipeListener.onSwipe(SwipeDirection.RIGHT_TO_LEFT)
                    return true
                }
                if (e2.x - e1.x > minHorizontal && abs(velocityX) > minHorizontal) {
                    swipeListener.onSwipe(SwipeDirection.LEFT_TO_RIGHT)
                    return true
                }
                // The vertical threshold is lower, so a 40px upward fling at 40px/s with little
                // sideways travel counts as BOTTOM_TO_TOP.
                if (e1.y - e2.y > minVertical && abs(velocityY) > minVertical) {
                    swipeListener.onSwipe(SwipeDirection.BOTTOM_TO_TOP)
                    return true
                }
                if (e2.y - e1.y > minVertical && abs(velocityY) > minVertical) {
                    swipeListener.onSwipe(SwipeDirection.TOP_TO_BOTTOM)
                    return true
                }
            }
            // The fling is consumed even when no direction qualifies or e1 is null.
            return true
        } else {
            return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if (mode == 0) {
            val swipeListener = target as SwipeGestureDetectorListener
            val mNotificationContainer = swipeListener.notificationContainer as NotificationContainer
            if (mNotificationContainer.appNotificationListener != null) {
                // a tap only requires the current notification to be present
                val mCurrentNotification = swipeListener.notification as AppNotification
            }
            return true
        }
        val delegate = owner as OrderStatusFragment
        val helper = delegate.statusRouter
        // With no active order, the tap is still consumed but nothing opens.
        val order = helper.getActiveOrder()
        if (order != null) {
            val context = (target as View).context
            delegate.startActivity(
                Intent(
                    context,
                    DetailsOrderActivity::class.java
                ).putExtra("EXTRA_ORDER", order)
            )
        }
        return true
    }
}
