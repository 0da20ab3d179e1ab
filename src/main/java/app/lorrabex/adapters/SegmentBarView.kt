/*
 * Draws one horizontal bar whose width is its value scaled against a shared maximum, with a text
 * label either inside the bar's right end or just past it. layoutBar recomputes the geometry
 * whenever the size, the data or the maximum changes and stores it in barRect and labelInfo, which
 * onDraw only reads. Until onSizeChanged supplies a nonzero width and height, layoutBar does
 * nothing and nothing is drawn.
 */
package app.lorrabex.adapters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.model4.Bar
import drawing.TextPlacement
import ru.seltetia.android.pult.R
import app.util4.FontLoader
import app.util4.FontType

// \u0421\u0435\u0433\u043c\u0435\u043d\u0442 \u0441\u0442\u043e\u043b\u0431\u0446\u043e\u0432 \u0434\u0438\u0430\u0433\u0440\u0430\u043c\u043c\u044b
internal class SegmentBarView @JvmOverloads constructor(context: Context) : View(context, null, 0) {

  private var viewWidth = 0
  private var viewHeight = 0

  private var value: Int = 0
  private var maxValue: Int = 0
  private var label: String = ""

  /**
   * The inside paint stays white; the outside paint takes the bar colour in set_data.
   */
  private val insidePaint: Paint
  private val outsidePaint: Paint
  private val barPaint: Paint
  private var barRect: RectF? = null

  private var labelInfo: TextPlacement? = null

  private val cornerRadius: Float
  private val minWidth: Float

  init {

    insidePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    outsidePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    val typeface = FontLoader.getTypeface(context, FontType.ROBOTO_REGULAR)

    insidePaint.typeface = typeface
    outsidePaint.typeface = typeface

    insidePaint.color = Color.WHITE
    outsidePaint.color = Color.WHITE

    barPaint = Paint()
    barPaint.color = Color.GREEN

    // No attribute set is passed, so only the Settings_SegmentBarView style and the defaults below
    // apply.
    val typedArray = context.obtainStyledAttributes(null, R.styleable.SegmentBarView, 0, R.style.Settings_SegmentBarView)

    cornerRadius = typedArray.getDimension(R.styleable.SegmentBarView_barCornerRadius, 5f)
    // Defaults to twice the corner radius, for example 10 when the radius is 5.
    minWidth = typedArray.getDimension(R.styleable.SegmentBarView_barMinWidth, cornerRadius * 2)

    val textSize = typedArray.getDimensionPixelSize(R.styleable.SegmentBarView_android_textSize, 14)
    insidePaint.textSize = textSize.toFloat()
    outsidePaint.textSize = textSize.toFloat()

    typedArray.recycle()
  }

  private fun layoutBar() {

    if (viewWidth > 0 && viewHeight > 0) {

      // The width is value / maxValue of the view width, but never below minWidth: value 30, max
      // 120 and width 400 give 100; value 0 gives minWidth.
      val barWidth = if (maxValue > 0) maxOf(value.toFloat() / maxValue * viewWidth, minWidth) else if (minWidth > 0) minWidth else 0f

      this.barRect = RectF(RectF(0f, 0f, barWidth, viewHeight.toFloat()))

      if (this.label.isNotEmpty()) {

        val rect = Rect()
        insidePaint.getTextBounds(label, 0, label.length, rect)

        // The baseline sits half the text height below the middle, for example height 40 and text
        // height 12 give 26.
        val labelVerticalCenter = viewHeight / 2f + rect.height() / 2f

        val barRightPosition = if (barRect == null) 0f else barRect!!.width()

        // The label goes inside only if its width fits within the bar minus both paddings: a bar
        // of 100 with paddings 8 takes text up to 83 wide.
        val label = if (barRightPosition <= 0) {
          // даже нулевая полоса не влазит
          outsidePaint
        } else if (rect.width() < barRightPosition - paddingLeft - paddingRight) {
          insidePaint
        } else {
          outsidePaint
        }

        // Inside text ends paddingRight before the bar end (100 - 80 - 8 = 12); outside text
        // starts paddingLeft after it.
        val labelHorizontalPosition = if (barRightPosition <= 0) 0f else when (label) {
          insidePaint ->
            barRightPosition - rect.width() - paddingRight
          outsidePaint ->
            barRightPosition + paddingLeft
          else -> 0f
        }

        labelInfo = TextPlacement(labelHorizontalPosition, labelVerticalCenter, label)
      }
    }
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    if (barRect != null && barRect!!.width() > 0) {
      canvas.drawRoundRect(barRect!!, cornerRadius, cornerRadius, barPaint)
    }

    // labelInfo remains from earlier data, so an empty label is checked here as well.
    if (labelInfo != null && label.isNotEmpty()) {
      canvas.drawText(label, labelInfo!!.x, labelInfo!!.y, labelInfo!!.paint as Paint)
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)

    viewWidth = w
    viewHeight = h

    layoutBar()
  }

  /**
   * Takes the bar's colour for both the bar and the outside text, then recomputes the layout and
   * redraws.
   */
  fun set_data(data: Bar) {
    value = data.value
    label = data.label
    insidePaint.color = Color.WHITE
    outsidePaint.color = data.color
    barPaint.color = data.color
    layoutBar()
    invalidate()
  }

  internal fun set_max_value(v: Int) {
    maxValue = v
    layoutBar()
    invalidate()
  }
}
