/*
 * A display-only level indicator that draws a rounded bar from 0 to _max, filled up to _progress,
 * with a thumb that shows the number. Labels and tick marks appear below the bar at 0, at _max and
 * at each multiple of _step. Paints are built once in init from color resources, and styled
 * attributes can override the thumb radius and the two label colors. onSizeChanged lays out
 * barRect and progressRect, which onDraw and drawLabel reuse on every frame, and the property
 * setters only trigger a redraw.
 */
package ru.seltetia.android.pult.ui.view.color_seekbar

import display.DensityUtil
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs
import app.util4.FontLoader
import app.util4.FontType
import colors.ColorResolver

class LevelProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs, 0) {
    /**
     * Mutable because a styled attribute may replace the dp default.
     */
    private var thumbRadius: Float
    private val barHeight: Float
    var _max: Int = 100
        set(max) {
            field = max
            invalidate()
        }
    var _step: Int = 20
        set(step) {
            field = step
            invalidate()
        }
    /**
     * Not clamped; a value above _max is pinned to the bar's right end in onDraw.
     */
    var _progress: Int = 20
        set(progress) {
            field = progress
            invalidate()
        }
    private var trackWidth = 0f
    private val backgroundPaint: Paint
    private val fillPaint: Paint
    private val thumbPaint: Paint
    private val valuePaint: Paint
    private val labelPaint: Paint
    private val activeLabelPaint: Paint
    private val tickPaint: Paint
    private val labelOffset: Int
    private val tickWidth: Int
    /**
     * These starting bounds are overwritten by onSizeChanged before real use.
     */
    private val barRect = RectF(0f, 0f, 20f, 20f)
    /**
     * Copied once here and resynced with set() in onSizeChanged, so only its right edge changes
     * while drawing.
     */
    private val progressRect = RectF(barRect)
    /**
     * These rects are reused by every draw call to hold text bounds and tick shapes.
     */
    private val valueBounds = Rect()
    private val labelBounds = Rect()
    private val tickRect = RectF()

    init {
        thumbRadius = DensityUtil.dpFloat(context, 14)
        barHeight = DensityUtil.dp(context, 10).toFloat()
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = ColorResolver.resolveColor(getContext(), 2131100011)
        fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = ColorResolver.resolveColor(getContext(), 2131100012)
        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = ColorResolver.resolveColor(getContext(), 2131100013)
        valuePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        valuePaint.color = ColorResolver.resolveColor(getContext(), 2131100014)
        valuePaint.textSize = getContext().getResources().getDimension(R.dimen.level_progress_text_size)
        valuePaint.setTypeface(FontLoader.loadFont(context, FontType.ROBOTO_MEDIUM))
        labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        labelPaint.color = ColorResolver.resolveColor(getContext(), 2131099755)
        labelPaint.textSize = getContext().getResources().getDimension(R.dimen.level_progress_text_size)
        activeLabelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        activeLabelPaint.color = ColorResolver.resolveColor(getContext(), 2131099759)
        activeLabelPaint.textSize = getContext().getResources().getDimension(R.dimen.level_progress_text_size)
        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tickPaint.color = ColorResolver.resolveColor(getContext(), 2131100010)
        labelOffset = DensityUtil.dp(context, 2.0f)
        tickWidth = DensityUtil.dp(context, 2.0f)
        // Attribute indexes: 2 is the thumb radius, 0 is the label color and 1 is the active label
        // color; any that are absent keep the defaults above.
        if (attrs != null) {
            val arr = context.obtainStyledAttributes(attrs, StyleableAttrs.LevelProgressView)
            if (arr.hasValue(2)) {
                thumbRadius = arr.getDimension(2, thumbRadius.toFloat()).toFloat()
            }
            if (arr.hasValue(0)) {
                labelPaint.color = arr.getColor(0, labelPaint.color)
            }
            if (arr.hasValue(1)) {
                activeLabelPaint.color =
                    arr.getColor(1, activeLabelPaint.color)
            }
            arr.recycle()
        }
    }

    public override fun onDraw(canvas: Canvas) {
        // e.g. progress 40, max 100 and trackWidth 300 give 120 px from the bar start.
        val x = _progress.toFloat() / _max * trackWidth
        // A corner radius of half the bar height gives the bar rounded ends.
        val h2 = barHeight / 2
        canvas.drawRoundRect(barRect, h2, h2, backgroundPaint)
        val thumbY = paddingTop + thumbRadius
        var thumbPos = x + barRect.left
        if (thumbPos > barRect.right) {
            thumbPos = barRect.right
        }
        progressRect.right = thumbPos
        canvas.drawRoundRect(progressRect, h2, h2, fillPaint)
        drawLabel(canvas, thumbY, 0)
        drawLabel(canvas, thumbY, _max)
        // The guard matters because a step of 0 makes Kotlin's step throw; with max 100 and step
        // 20 the loop draws 0, 20, 40, 60 and 80, so 0 is drawn twice and 100 comes from the call
        // above.
        if (_step > 0) {
            for (i in 0 until _max step _step) {
                drawLabel(canvas, thumbY, i)
            }
        }
        canvas.drawCircle(thumbPos, thumbY, thumbRadius, thumbPaint)
        val value = _progress.toString()
        valuePaint.getTextBounds(value, 0, value.length, valueBounds)
        // The value text is centered on the thumb using half its measured width and height.
        canvas.drawText(
            value,
            thumbPos - valueBounds.width() / 2,
            thumbY + valueBounds.height() / 2,
            valuePaint
        )
        super.onDraw(canvas)
    }

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Adds both paddings, labelOffset and, below, the label text size for the row of labels
        // under the bar; the width is kept from the super call.
        val height = Math.max(thumbRadius * 2, barHeight) + paddingBottom + paddingTop + labelOffset
        setMeasuredDimension(measuredWidth, (labelPaint.getTextSize() + height).toInt())
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val xLeft = paddingLeft + thumbRadius
        val xRight = w - paddingRight - thumbRadius
        // The bar's top edge, centering the bar on the thumb's center line.
        val yBottom = paddingTop + thumbRadius - barHeight / 2
        trackWidth = xRight - xLeft
        barRect.left = xLeft
        barRect.right = xRight
        barRect.top = yBottom
        barRect.bottom = yBottom + barHeight
        progressRect.set(barRect)
    }

    private fun drawLabel(canvas: Canvas, yBottom: Float, value: Int) {
        val valueString = value.toString()
        // Values above the current progress use activeLabelPaint; values at or below it use
        // labelPaint.
        val paint =
            (if (value > _progress) activeLabelPaint else labelPaint)
        val tick = tickRect
        val barRect = barRect
        // Measured with labelPaint whichever paint is chosen; both share the same text size.
        labelPaint.getTextBounds(valueString, 0, valueString.length, labelBounds)
        // The endpoints sit exactly on the bar edges; other values are placed proportionally, e.g.
        // 40 of 100 over 300 px lands at left plus 120.
        val x =
            if (value == 0) {
                barRect.left
            } else if (value == _max) {
                barRect.right
            } else {
                barRect.left + value.toFloat() / _max * trackWidth
            }
        // The label is centered on x, with its baseline below the thumb's bottom by the text
        // height plus labelOffset.
        canvas.drawText(
            valueString,
            x - labelBounds.width() / 2, yBottom + thumbRadius + labelBounds.height() + labelOffset,
            paint
        )

        // метка засечки
        if (value != 0 && value != _max) {
            // Each tick spans the full bar height, is tickWidth wide and centered on x; the
            // endpoints get no tick.
            tick.set(barRect)
            tick.left = (x - tickWidth / 2)
            tick.right = (tick.left + tickWidth)
            canvas.drawRect(tick, tickPaint)
        }
    }
}
