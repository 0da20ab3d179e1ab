package app.ui2

import android.graphics.drawable.Drawable
import android.os.Build

/**
 * Drawable fixes applied before an image view shows or tints a drawable.
 */
object m0_2 {

    private val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    private val EMPTY_STATE = IntArray(0)

    /**
     * Vector drawables on API 21 and color state list drawables on API 29 and 30 pick their first
     * color only after a state change, so the state is switched away and back once.
     */
    @JvmStatic
    fun a(drawable: Drawable) {
        val className = drawable.javaClass.name
        val sdk = Build.VERSION.SDK_INT
        val needsStateChange = (sdk == 21 && className == "android.graphics.drawable.VectorDrawable") ||
            (sdk in 29..30 && className == "android.graphics.drawable.ColorStateListDrawable")
        if (!needsStateChange) {
            return
        }
        val state = drawable.state
        if (state.isEmpty()) {
            drawable.setState(CHECKED_STATE)
        } else {
            drawable.setState(EMPTY_STATE)
        }
        drawable.setState(state)
    }
}
