/*
 * Draws a label at the left and a value at the right edge, joined by a dashed line, without child
 * views. setLabelValue measures both strings, ellipsizes the label to the width the value leaves,
 * and builds one StaticLayout for each; onDraw positions the texts and the line from those
 * layouts. onSizeChanged stores the view width as maxWidth and rebuilds the layouts, so the
 * truncation follows the real width. Paints, colors and initial texts come from
 * StyleableAttrs.LabelValueGapView in the constructor.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.core.graphics.withTranslation
import app.util4.FontLoader
import app.util4.FontType
import styleable.StyleableAttrs
import app.util.common.CommonUtils

/**
 * "Дыра" с текстом с одной стороны и с другой, между ними пунктирная линия.
 * Пример LabelValueGapView: "список покупок" - "нет данных"
 */
class LabelValueGapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs, 0) {
    @JvmField
    val labelPaint: TextPaint
    @JvmField
    val valuePaint: TextPaint
    @JvmField
    var labelLayout: StaticLayout? = null
    @JvmField
    var valueLayout: StaticLayout? = null
    @JvmField
    val linePaint: TextPaint
    @JvmField
    val gap: Float

    /**
     * Текст с левой стороны
     */
    @JvmField
    var label: String

    /**
     * Текст с правой стороны
     */
    @JvmField
    var value: String
    /**
     * View width taken from onSizeChanged; it is 0 before the first layout, which disables label
     * shrinking.
     */
    @JvmField
    var maxWidth = 0

    /**
     * Установить левый и правый текст
     *
     * @param label Левый текст
     * @param value Правый текст
     */
    fun setLabelValue(label: String, value: String) {
        this.label = label
        this.value = value
        val valueTextWidth = valuePaint.measureText(value).toInt()
        val maxLabelWidth = labelPaint.measureText(label).toInt()
        var gapWidth = maxLabelWidth

        // shrink the label to the width left by the value
        if (maxWidth > 0 && maxLabelWidth > maxWidth - valueTextWidth) {
            // For example, with maxWidth 200, an 80 px value and a 150 px label, 150 > 120, so the
            // label is cut to 120 px with an ellipsis; a value as wide as the view leaves a width
            // of 0.
            gapWidth = Math.max(0, maxWidth - valueTextWidth)
        }
        val newLabel: CharSequence? = TextUtils.ellipsize(label, labelPaint, gapWidth.toFloat(), TextUtils.TruncateAt.END)
        // The layout width is gapWidth, so onDraw starts the dashed line where this width ends,
        // not where the visible text ends.
        labelLayout = StaticLayout(newLabel, 0, newLabel!!.length, labelPaint, gapWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        // The value layout is exactly as wide as its text, which lets onDraw align it to the right
        // edge.
        valueLayout = StaticLayout(value, valuePaint, valueTextWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Nothing is drawn until setLabelValue has built both layouts.
        val l: StaticLayout = labelLayout ?: return
        val vL: StaticLayout = valueLayout ?: return
        canvas.save()
        l.draw(canvas)
        // For example, a 300 px view with an 80 px value starts the value at x = 220.
        val valueRightOffset: Float = (getWidth() - vL.getWidth()).toFloat()
        canvas.withTranslation(valueRightOffset, 0f) {
            vL.draw(this)
        }
        // The line runs from one gap after the label layout to the start of the value, and it is
        // skipped when the two touch or overlap.
        val startPoint = l.width.toFloat() + gap
        val endPoint = valueRightOffset
        if (endPoint > startPoint) {
            // The line sits above the view's bottom edge by the label font's bottom metric.
            val h = labelPaint.fontMetrics.bottom
            canvas.drawLine(startPoint, getHeight() - h, endPoint, getHeight() - h, linePaint)
        }
        canvas.restore()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parent: ViewParent? = getParent()
        val parentWidth = if (parent is ViewGroup) (parent as ViewGroup).getMeasuredWidth() else 0
        // The width is the size from the spec, whatever its mode.
        val width: Int = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        var height: Int
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize
        } else {
            // An unspecified or at-most height is one line of the label font (bottom minus top
            // plus leading) plus vertical padding, capped by the spec size for AT_MOST.
            height = (labelPaint.fontMetrics.bottom - labelPaint.fontMetrics.top + labelPaint.fontMetrics.leading).toInt()
            height += getPaddingTop()
            height += getPaddingBottom()
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize)
            }
        }
        setMeasuredDimension(width, height)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (maxWidth != w) {
            maxWidth = w
            // The layouts are rebuilt only after setLabelValue has run once, using the new width
            // as the limit.
            if (labelLayout != null || valueLayout != null) {
                setLabelValue(label, value)
            }
        }
    }

    fun set_value_text_color(color: Int) {
        valuePaint.setColor(color)
    }

    init {
        labelPaint = TextPaint()
        labelPaint.setAntiAlias(true)
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()))
        labelPaint.setTypeface(FontLoader.typeface(context, FontType.ROBOTO_MEDIUM))
        labelPaint.setColor(Color.BLACK)
        valuePaint = TextPaint(labelPaint)
        // 1 dp rounded to whole pixels: density 2.75 gives 3.25, truncated to 3 px. It serves as
        // the stroke width, the dash length and the space after the label.
        gap = (1 * CommonUtils.displayMetrics(context, "ctx").density + 0.5f).toInt().toFloat()
        linePaint = TextPaint()
        linePaint.setAntiAlias(true)
        linePaint.setDither(true)
        linePaint.setColor(Color.RED)
        linePaint.setStyle(Paint.Style.STROKE)
        // Dashes are one gap long, with two gaps of space between them.
        linePaint.setPathEffect(DashPathEffect(floatArrayOf(gap, 2 * gap), 0f))
        linePaint.setStrokeWidth(gap)
        label = ""
        value = ""
        setWillNotDraw(false)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableAttrs.LabelValueGapView)
            // Order matters: attribute 3 sets both text colors, then 1 overrides the label color
            // and 6 the value color.
            if (a.hasValue(2)) {
                linePaint.setColor(a.getColor(2, Color.BLACK))
            }
            if (a.hasValue(3)) {
                labelPaint.setColor(a.getColor(3, Color.BLACK))
                valuePaint.setColor(a.getColor(3, Color.BLACK))
            }
            if (a.hasValue(1)) {
                labelPaint.setColor(a.getColor(1, Color.BLACK))
            }
            if (a.hasValue(6)) {
                set_value_text_color(a.getColor(6, Color.BLACK))
            }
            if (a.hasValue(4)) {
                // -1 marks a missing dimension, in which case the default 12sp stays.
                val textSize: Float = a.getDimension(4, -1f)
                if (textSize != -1f) {
                    labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()))
                    valuePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, getResources().getDisplayMetrics()))
                }
            }
            if (a.hasValue(0)) {
                label = a.getText(0).toString()
            }
            if (a.hasValue(5)) {
                value = a.getText(5).toString()
            }
            a.recycle()
        }
        // Layouts are built here only when a text was given in XML; with maxWidth still 0, the
        // label is not shortened until the size is known.
        if (label.isNotEmpty() || value.isNotEmpty()) {
            setLabelValue(label, value)
        }
    }
}
