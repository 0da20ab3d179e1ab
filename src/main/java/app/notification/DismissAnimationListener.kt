/*
 * Finishes an animated dismissal: when the animation ends, the view is hidden and a DispatchTask
 * for the container and view is posted to the container's message queue.
 */
package app.notification

import android.view.View
import android.view.animation.Animation
import app.tasks.DispatchTask

class DismissAnimationListener(
    private val view: View,
    private val container: NotificationContainer,
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
        container.post(DispatchTask(29, container, view))
    }
}
