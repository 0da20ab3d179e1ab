/*
 * Hosts notification views stacked in a frame, each tagged with its AppNotification so it can be
 * found and dismissed later. addNotification builds a card, places it below topOffset, wires swipe
 * handling, may play a sound or vibration, and fades the card in. dismissMatching removes the
 * views whose tag matches and animates only the topmost one. Changing topOffset moves every
 * existing child.
 */
package app.notification

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import app.gestures.OrderGestureListener
import app.gestures.SwipeGestureDetector
import app.gestures.SwipeGestureDetectorConfig
import app.gestures.SwipeGestureDetectorListener
import app.notificationmodel.AppNotification
import app.sound.SoundPlayer
import app.startup.AndroidUtils
import app.ui.touch.GestureTouchListener
import app.utils.ContextHolder
import ru.seltetia.android.pult.R

class NotificationContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    @set:JvmName("setAppNotificationListenerValue")
    var appNotificationListener: VisibilityListener? = null
    /**
     * When set, its context is used to build cards instead of the container's own.
     */
    private var appNotificationViewProvider: ContextHolder? = null
    var topOffset: Int = 0
        set(value) {
            // Each child's top margin becomes topOffset plus verticalMargin, and assigning
            // layoutParams again requests a new layout. The cast expects MarginLayoutParams, which
            // addNotification supplies.
            field = value
            val childCount = childCount
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                val lp = view.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = topOffset + verticalMargin
                view.layoutParams = lp
            }
        }

    fun setAppNotificationListener(listener: VisibilityListener) {
        appNotificationListener = listener
    }

    fun setAppNotificationViewProvider(provider: ContextHolder) {
        appNotificationViewProvider = provider
    }

    fun dismissMatching(predicate: (AppNotification) -> Boolean) {
        // Views are collected first and removed after the loop, because removing them during the
        // loop would shift the indexes of later children.
        val toRemove = HashSet<View>()
        val toRemoveAnimated = HashSet<View>()
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val notification = child.getTag() as? AppNotification
            // A child without an AppNotification tag is removed whatever the predicate says.
            if (notification == null) {
                toRemove.add(child)
                continue
            }
            if (!predicate(notification)) {
                continue
            }

            // Only the topmost view is dismissed with an animation
            if (i == childCount - 1) {
                toRemoveAnimated.add(child)
            } else {
                toRemove.add(child)
            }
        }

        toRemove.forEach { removeNotificationView(it, false) }
        // The removals without animation run before the animated one starts.
        toRemoveAnimated.forEach { removeNotificationView(it, true) }
    }

    fun removeNotificationView(
        view: View,
        animated: Boolean,
    ) {
        if (animated) {
            // The view stays attached while the animation runs; DismissAnimationListener handles
            // it once the animation ends.
            val animation: Animation = AnimationUtils.loadAnimation(context, R.anim.animation_alpha_dismiss_129)
            animation.setAnimationListener(DismissAnimationListener(view, this))
            view.startAnimation(animation)
            return
        }

        view.visibility = View.GONE
        removeView(view)
    }

    fun addNotification(notification: AppNotification) {
        val provider = appNotificationViewProvider

        val notificationView: NotificationView =
            if (provider == null) {
                NotificationCardView(context)
            } else {
                NotificationCardView(provider.context)
            }

        notificationView.bind(notification)
        val view = notificationView.viewRef
        // The tag lets dismissMatching find this notification later.
        view.tag = notification

        val lp: ViewGroup.MarginLayoutParams =
            FrameLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The top margin uses the same sum as the topOffset setter, so new and existing cards line
        // up; each side gets horizontalMargin.
        val topMargin = topOffset + verticalMargin
        lp.setMargins(horizontalMargin, topMargin, horizontalMargin, 0)
        view.layoutParams = lp

        // Swipes on the card pass through the shared config to a SwipeGestureDetectorListener that
        // holds this container and the notification.
        val swipeDetector =
            SwipeGestureDetector(
                view.context,
                OrderGestureListener(
                    swipeGestureDetectorConfig,
                    SwipeGestureDetectorListener(this, notification),
                ),
            )
        view.setOnTouchListener(GestureTouchListener(swipeDetector, 1))

        // The newest view is added last, so it is the topmost child that dismissMatching animates.
        addView(view)

        val currency = appNotificationListener
        // Sound or vibration plays only when a listener is set: an analyticsEvent goes to play,
        // and a payload alone goes to playVibro.
        if (currency != null) {
            val soundEvent = notification.analyticsEvent
            val customActionPayload = notification.actionPayload
            if (soundEvent != null) {
                SoundPlayer.play(soundEvent, customActionPayload)
            } else if (customActionPayload != null) {
                SoundPlayer.playVibro(customActionPayload)
            }
        }

        val animation = AnimationUtils.loadAnimation(context, R.anim.animation_alpha_show_128)
        view.startAnimation(animation)
    }

    companion object {
        /**
         * Computed once for the class and shared by every container.
         */
        private val verticalMargin = AndroidUtils.dpToPx(8f).toInt()
        private val horizontalMargin = AndroidUtils.dpToPx(16f).toInt()
        private val swipeGestureDetectorConfig = SwipeGestureDetectorConfig()
    }
}
