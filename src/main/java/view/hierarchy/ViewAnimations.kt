package view.hierarchy

import android.view.View
import java.lang.ref.WeakReference

/**
 * Builds property animations on a view without keeping the view alive: every call goes to the
 * view's own animator while the view still exists, and does nothing once it is gone.
 */
object ViewAnimations {
    @JvmStatic
    fun animate(view: View): Animation = Animation(view)

    class Animation(view: View) {
        val viewRef: WeakReference<View> = WeakReference(view)

        fun setDuration(duration: Long): Animation {
            viewRef.get()?.animate()?.setDuration(duration)
            return this
        }

        fun withStartAction(action: Runnable): Animation {
            viewRef.get()?.animate()?.withStartAction(action)
            return this
        }

        fun withEndAction(action: Runnable): Animation {
            viewRef.get()?.animate()?.withEndAction(action)
            return this
        }
    }
}
