package app.card

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.math.ceil

/**
 * A card's background: a rounded rectangle filled with the card colour. With [useCompatPadding]
 * the rectangle is inset by the padding [CardMath] gives for [shadowSize], so a shadow fits around
 * it.
 */
class CardDrawable(backgroundColor: ColorStateList, var radius: Float) : Drawable() {

    var shadowSize: Float = 0f

    var useCompatPadding: Boolean = false

    var preventCornerOverlap: Boolean = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    private val boundsF = RectF()

    private val boundsI = Rect()

    private var background: ColorStateList = backgroundColor

    init {
        paint.color = background.getColorForState(state, background.defaultColor)
    }

    /** Recomputes the drawn rectangle from [bounds], or from the current bounds when null. */
    fun updatePaint(bounds: Rect?) {
        val area = bounds ?: getBounds()
        boundsF.set(area.left.toFloat(), area.top.toFloat(), area.right.toFloat(), area.bottom.toFloat())
        boundsI.set(area)
        if (useCompatPadding) {
            val vInset = CardMath.calculateVerticalPadding(radius, shadowSize, preventCornerOverlap)
            val hInset = CardMath.calculateHorizontalPadding(radius, shadowSize, preventCornerOverlap)
            boundsI.inset(ceil(hInset).toInt(), ceil(vInset).toInt())
            boundsF.set(boundsI)
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint)
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updatePaint(bounds)
    }

    override fun getOutline(outline: Outline) {
        outline.setRoundRect(boundsI, radius)
    }

    override fun isStateful(): Boolean = background.isStateful || super.isStateful()

    override fun onStateChange(state: IntArray): Boolean {
        val color = background.getColorForState(state, background.defaultColor)
        if (color == paint.color) {
            return false
        }
        paint.color = color
        return true
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
