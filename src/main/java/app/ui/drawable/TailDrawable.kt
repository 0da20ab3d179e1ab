/*
 * Fills a shape with a rounded notch cut into one bottom corner, with the side chosen by a
 * BubbleCorner. draw rebuilds the path from the current bounds on each call. It starts with a
 * quarter arc at the chosen corner and then runs straight edges around the rest of the shape. A
 * CornerPathEffect with the same radius softens every joint. getPadding reserves radius pixels on
 * the notch side.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class TailDrawable(corner: BubbleCorner, radius: Float, color: Int) :
  Drawable() {
  private val gravity: BubbleCorner = corner
  private val arrowSize: Float = radius
  private val paint: Paint =
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
      style = Paint.Style.FILL
      this.color = color
      // The CornerPathEffect rounds each sharp joint of the path with a radius equal to arrowSize.
      pathEffect = CornerPathEffect(arrowSize)
    }

  override fun draw(canvas: Canvas) {
    val path = Path()
    // x1 and x2 set the inner edge of the notch arrowSize in from the chosen side.
    val x1 = if (gravity == BubbleCorner.BOTTOM_LEFT) arrowSize else 0f
    val x2 = if (gravity == BubbleCorner.BOTTOM_LEFT) 0f else arrowSize
    val y1 = bounds.top.toFloat()
    val x3 = bounds.right.toFloat()
    val y2 = bounds.bottom.toFloat()

    if (gravity == BubbleCorner.BOTTOM_LEFT) {
      // Bottom-left corner
      val oval = RectF(-arrowSize, y2 - arrowSize * 2, arrowSize, y2)
      path.arcTo(oval, 90f, -90f)
      // 2*arrowSize is an absolute y, not an offset from bounds.top.
      path.lineTo(x1, arrowSize * 2)
      // Top-left corner
      path.lineTo(x1, y1)
      // Top-right
      path.lineTo(x3, 0f)
      // Bottom-right corner
      path.lineTo(x3, y2)
      // Bottom-left corner
      path.lineTo(0f, y2)
      // Close the path
      path.close()
    } else if (gravity == BubbleCorner.BOTTOM_RIGHT) {
      // Bottom-right corner
      val oval = RectF(x3 - arrowSize, y2 - arrowSize * 2, x3 + arrowSize, y2)
      // The oval is centred on the right edge. Example with arrowSize 10 and right 100: the arc
      // runs from (100, y2) to (90, y2 - 10).
      path.arcTo(oval, 90f, 90f)
      path.lineTo(x3 - x2, arrowSize * 2)
      // Top-right corner
      path.lineTo(x3 - x2, 0f)
      // Top-left
      path.lineTo(0f, 0f)
      // Bottom-left corner
      path.lineTo(0f, y2)
      // Bottom-right corner
      path.lineTo(x3, y2)
      // Close the path
      path.close()
    }
    canvas.drawPath(path, paint)
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.colorFilter = colorFilter
    invalidateSelf()
  }

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun getConstantState(): ConstantState? {
    return null
  }

  /**
   * The notch side gets arrowSize of padding, truncated to an int.
   */
  override fun getPadding(padding: Rect): Boolean {
    when (gravity) {
      BubbleCorner.BOTTOM_LEFT -> padding.set(arrowSize.toInt(), 0, 0, 0)
      BubbleCorner.BOTTOM_RIGHT -> padding.set(0, 0, arrowSize.toInt(), 0)
    }
    return true
  }

  override fun isStateful(): Boolean = true
  /**
   * Returning false means a state change never triggers a redraw.
   */
  override fun onStateChange(state: IntArray): Boolean = false
}
