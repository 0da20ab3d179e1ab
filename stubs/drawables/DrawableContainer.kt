// Stand-in for appcompat's DrawableContainerCompat (its constructor from a shared state is internal
// to the library): a drawable that shows the child of its DrawableContainerState whose state set
// matches the drawable's own state, and passes its bounds, alpha and colour filter on to it.
package drawables

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class DrawableContainer(
    private val containerState: DrawableContainerState,
    res: Resources?
) : Drawable(), Drawable.Callback {

    private var current: Drawable? = null

    private var alphaValue = 255

    init {
        if (res != null) {
            containerState.resources = res
        }
    }

    /** Shows the child at [index], or none for an index outside the children. */
    private fun selectChild(index: Int): Boolean {
        val next = if (index in 0 until containerState.numChildren) containerState.getChild(index) else null
        if (next === current) return false
        current?.setVisible(false, false)
        current = next
        if (next != null) {
            next.setVisible(isVisible, true)
            next.alpha = alphaValue
            if (containerState.hasColorFilter) {
                next.colorFilter = containerState.colorFilter
            }
            next.state = state
            next.bounds = bounds
        }
        invalidateSelf()
        return true
    }

    override fun draw(canvas: Canvas) {
        current?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        if (alphaValue != alpha) {
            alphaValue = alpha
            current?.alpha = alpha
        }
    }

    override fun getAlpha(): Int = alphaValue

    override fun setColorFilter(colorFilter: ColorFilter?) {
        containerState.hasColorFilter = true
        containerState.colorFilter = colorFilter
        current?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = current?.opacity ?: PixelFormat.TRANSPARENT

    override fun isStateful(): Boolean = true

    override fun onStateChange(state: IntArray): Boolean {
        val switched = selectChild(containerState.indexOfStateSet(state))
        return (current?.setState(state) ?: false) || switched
    }

    override fun onBoundsChange(bounds: Rect) {
        current?.bounds = bounds
    }

    override fun getIntrinsicWidth(): Int = current?.intrinsicWidth ?: -1

    override fun getIntrinsicHeight(): Int = current?.intrinsicHeight ?: -1

    override fun getConstantState(): ConstantState = containerState

    override fun invalidateDrawable(who: Drawable) {
        if (who === current) invalidateSelf()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        if (who === current) scheduleSelf(what, `when`)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        if (who === current) unscheduleSelf(what)
    }
}
