package viewapi

import android.view.View

/** A view's transition alpha, the alpha that transitions animate apart from the view's own (API 29). */
object TransitionAlphaApi {

    @JvmStatic
    fun getTransitionAlpha(view: View): Float = view.transitionAlpha

    @JvmStatic
    fun setTransitionAlpha(view: View, alpha: Float) {
        view.transitionAlpha = alpha
    }
}
