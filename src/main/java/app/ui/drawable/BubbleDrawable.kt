/*
 * Draws a filled speech bubble with a triangular arrow on one side. The bubble is a Path that is
 * rebuilt whenever bounds are set and painted as-is in draw. updatePath chooses the arrow side
 * from position and traces the rounded body with arcTo. getPadding reports the arrow's size on
 * that same side so content stays inside the body. position is fixed to TOP_RIGHT, so only the
 * top-arrow branch runs. Until bounds are set, the path is empty and nothing is drawn.
 */
package app.ui.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class BubbleDrawable : Drawable() {
  private val path = Path()
  private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
    color = Color.BLACK
    // A shadow layer with radius 0 draws no shadow.
    setShadowLayer(0f, 0f, 0f, Color.parseColor("#40000000"))
  }

  private val position: BubblePosition = BubblePosition.TOP_RIGHT
  /**
   * cornerRadius and arrowSize are plain pixel counts, used without density scaling.
   */
  private var cornerRadius = 12
  private var arrowSize = 12

  /**
   * Coordinates start at 0,0 and span the bounds' width and height, so the shape is sized by the
   * bounds but not offset by their left and top.
   */
  fun updatePath() {
    val offset = 0.0f
    val left = offset
    val top = offset
    val right = bounds.width() - offset
    val bottom = bounds.height() - offset
    // Example: a width of 100 gives centerX 50; centerY is derived the same way from the height.
    val centerX = (right - left) / 2 + left
    val centerY = (bottom - top) / 2 + top

    path.reset()

    when (position) {
      // The arrow tip touches the left edge at mid-height and the body starts arrowSize in.
      // Negative sweeps trace the corners counter-clockwise.
      BubblePosition.LEFT -> {
        // Рисуем стрелку влево
        path.moveTo(left + arrowSize, centerY - arrowSize)
        path.lineTo(left, centerY)
        path.lineTo(left + arrowSize, centerY + arrowSize)
        // arcTo without forceMoveTo draws a straight line from the current point to the arc's
        // start, which joins the arrow to each corner.
        path.arcTo(
          RectF(left + arrowSize, bottom - 2 * cornerRadius, left + arrowSize + 2 * cornerRadius, bottom),
          180f,
          -90f
        ) // Нижний-левый угол
        path.arcTo(RectF(right - 2 * cornerRadius, bottom - 2 * cornerRadius, right, bottom), 90f, -90f) // Нижний-правый угол
        path.arcTo(RectF(right - 2 * cornerRadius, top, right, top + 2 * cornerRadius), 0f, -90f) // Верхний-правый угол
        path.arcTo(RectF(left + arrowSize, top, left + arrowSize + 2 * cornerRadius, top + 2 * cornerRadius), -90f, -90f) // Верхний-левый угол
        path.lineTo(left + arrowSize, centerY - arrowSize)
      }

      // Mirror of LEFT: the tip is on the right edge and the body ends arrowSize short of it.
      BubblePosition.RIGHT -> {
        // Рисуем стрелку вправо
        path.moveTo(right - arrowSize, centerY + arrowSize)
        path.lineTo(right, centerY)
        path.lineTo(right - arrowSize, centerY - arrowSize)
        path.arcTo(
          RectF(right - arrowSize - 2 * cornerRadius, top, right - arrowSize, top + 2 * cornerRadius),
          0f,
          -90f
        ) // Верхний-правый угол
        path.arcTo(RectF(left, top, left + 2 * cornerRadius, top + 2 * cornerRadius), -90f, -90f) // Верхний-левый угол
        path.arcTo(RectF(left, bottom - 2 * cornerRadius, left + 2 * cornerRadius, bottom), 180f, -90f) // Нижний-левый угол
        path.arcTo(
          RectF(
            right - arrowSize - 2 * cornerRadius,
            bottom - 2 * cornerRadius,
            right - arrowSize,
            bottom,
          ),
          90f,
          -90f,
        ) // Нижний-правый угол
        path.lineTo(right - arrowSize, centerY + arrowSize)
      }

      // For top arrows the body's top edge is lowered by arrowSize. The arrow's base is
      // 2*arrowSize wide, with its tip at arrowX + arrowSize on the top edge.
      BubblePosition.TOP_CENTER, BubblePosition.TOP_LEFT, BubblePosition.TOP_RIGHT ->
        // Рисуем стрелку вверх
      {
        // Позиционирование стрелки в зависимости от типа
        val arrowX = when (position) {
          // Example with width 200: TOP_RIGHT gives arrowX = 200 - 18 - 24 = 158, with the tip at
          // 170; TOP_LEFT gives 18; TOP_CENTER puts the tip exactly at centerX.
          BubblePosition.TOP_LEFT -> left + cornerRadius * 1.5f
          BubblePosition.TOP_CENTER -> centerX - arrowSize / 1f
          else -> right - cornerRadius * 1.5f - arrowSize * 2f
        }

        path.moveTo(arrowX, top + arrowSize)
        path.lineTo(arrowX + arrowSize, top)
        path.lineTo(arrowX + arrowSize * 2f, top + arrowSize)
        // Positive sweeps go clockwise: top-right, bottom-right, bottom-left, then top-left.
        path.arcTo(RectF(right - 2 * cornerRadius, top + arrowSize, right, top + arrowSize + 2 * cornerRadius), 270f, 90f) // Верхний-правый угол
        path.arcTo(RectF(right - 2 * cornerRadius, bottom - 2 * cornerRadius, right, bottom), 0f, 90f) // Нижний-правый угол
        path.arcTo(RectF(left, bottom - 2 * cornerRadius, left + 2 * cornerRadius, bottom), 90f, 90f) // Нижний-левый угол
        path.arcTo(RectF(left, top + arrowSize, left + 2 * cornerRadius, top + arrowSize + 2 * cornerRadius), 180f, 90f) // Верхний-левый угол
        // Closing joins the top-left corner back to the arrow's left base point.
        path.close()
      }

      // The body's bottom edge is raised by arrowSize, and the arrow hangs below it centred on
      // centerX.
      BubblePosition.BOTTOM_CENTER -> {
        // Рисуем стрелку вниз
        path.moveTo(centerX, top)
        path.arcTo(
          RectF(right - 2 * cornerRadius, top, right, top + 2 * cornerRadius),
          270f,
          90f,
        ) // Верхний-правый угол
        path.arcTo(
          RectF(
            right - 2 * cornerRadius,
            bottom - arrowSize - 2 * cornerRadius,
            right,
            bottom - arrowSize,
          ),
          0f,
          90f,
        ) // Нижний-правый угол
        // The arrow is traced right to left, with its tip at the very bottom.
        path.lineTo(centerX + arrowSize, bottom - arrowSize)
        path.lineTo(centerX, bottom)
        path.lineTo(centerX - arrowSize, bottom - arrowSize)
        path.arcTo(
          RectF(left, bottom - arrowSize - 2 * cornerRadius, left + 2 * cornerRadius, bottom - arrowSize),
          90f,
          90f,
        ) // Нижний-левый угол
        path.arcTo(RectF(left, top, left + 2 * cornerRadius, top + 2 * cornerRadius), 180f, 90f) // Верхний-левый угол
        path.close()
      }
    }
  }

  override fun draw(canvas: Canvas) {
    canvas.drawPath(path, paint)
  }

  override fun setAlpha(alpha: Int) {
    paint.alpha = alpha
    invalidateSelf()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    paint.setColorFilter(colorFilter)
    invalidateSelf()
  }

  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun getConstantState(): ConstantState? {
    return null
  }

  /**
   * The arrow side gets arrowSize of padding; returning true tells the framework that padding
   * applies.
   */
  override fun getPadding(padding: Rect): Boolean {
    var left = 0
    var right = 0
    var bottom = 0
    var top = 0
    if (position == BubblePosition.LEFT) {
      left = arrowSize.toInt()
    }
    if (position == BubblePosition.RIGHT) {
      right = arrowSize.toInt()
    }
    if (position == BubblePosition.TOP_LEFT || position == BubblePosition.TOP_CENTER || position == BubblePosition.TOP_RIGHT) {
      top = arrowSize.toInt()
    }
    if (position == BubblePosition.BOTTOM_CENTER) {
      bottom = arrowSize.toInt()
    }
    padding.set(left, top, right, bottom)
    return true
  }

  override fun isStateful(): Boolean = true

  /**
   * These minimums are enforced only by the Rect overload of setBounds.
   */
  var minWidth = 0
  var minHeight = 0

  /**
   * Edits the caller's Rect in place. Example: bounds (10,0,40,20) with minWidth 50 becomes
   * (0,0,50,20), so too-small bounds also lose their offset.
   */
  override fun setBounds(bounds: Rect) {
    if (bounds.width() < minWidth) {
      bounds.left = 0
      bounds.right = bounds.left + minWidth
    }
    if (bounds.height() < minHeight) {
      bounds.top = 0
      bounds.bottom = bounds.top + minHeight
    }
    super.setBounds(bounds)

    updatePath()
  }

  /**
   * This overload applies no minimum size; it only stores the bounds and rebuilds the path.
   */
  override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
    super.setBounds(left, top, right, bottom)

    updatePath()
  }

  companion object {
    const val DEFAULT_OFFSET = 0
  }
}
