/*
 * A custom slider view that draws a track, an optional progress fill and a round thumb, and maps
 * touch positions to a value between the minimum and maximum, snapped to the step. Colors, sizes,
 * range and the starting value come from styled attributes in init. onSizeChanged builds trackRect
 * and progressRect, and it must run before onDraw or onTouchEvent, because both dereference
 * trackRect. Every value change goes through notifyProgressChanged, which clamps the value into
 * range and, when a listener is set, writes the percentage into the settings activity's volume
 * dialog.
 */
package ru.seltetia.android.pult.ui.view.color_seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import app.map3.DelegatingCallbacks
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.AppSettingsActivity
import styleable.StyleableAttrs
import sa.SeekBarValueListener
import kotlin.math.abs
import kotlin.math.roundToInt

class ColorizedSeekBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val trackPaint: Paint
    /**
     * Stays null when the progress color is white, which is also the default, so no fill is drawn
     * in that case.
     */
    private var progressPaint: Paint? = null
    private val thumbPaint: Paint
    private var trackRect: RectF? = null
    private var progressRect: RectF? = null
    private val thumbRadius: Float
    private var dragging: Boolean = false
    private var trackWidth: Float = 0f
    /**
     * barHeight and thumbDiameter start as dp defaults and are turned into pixels in init.
     */
    private var barHeight = 3
    private var thumbDiameter = 20
    private var step = 1
    private val ticks = ArrayList<Any>()
    private var valueListener: SeekBarValueListener? = null
    private var maxValue = 100
    private var minValue = 0
    private var progressValue = 0

    var _max: Int
        get() = maxValue
        set(value) {
            // Changing the range re-runs notifyProgressChanged, so the current value is clamped
            // into the new bounds.
            maxValue = value
            notifyProgressChanged()
            invalidate()
        }

    var _min: Int
        get() = minValue
        set(value) {
            minValue = value
            notifyProgressChanged()
            invalidate()
        }

    // значение, округлённое до шага
    var _progress: Int
        get() = (progressValue.toFloat() / step).roundToInt() * step
        set(value) {
            // Stored unrounded; the getter snaps it to the step on every read, e.g. step 5 turns
            // 12 into 10 and 13 into 15.
            progressValue = value
            notifyProgressChanged()
            invalidate()
        }

    var _step: Int
        get() = step
        set(value) {
            // Only redraws, because progressValue is not re-snapped here; the _progress getter
            // applies the new step.
            step = value
            invalidate()
        }

    init {
        var progressColor = Color.WHITE
        var trackColor = Color.BLACK
        var thumbColor = Color.BLACK
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.ColorizedSeekBar, 0, 0)
        progressColor = a.getColor(2, progressColor)
        trackColor = a.getColor(0, trackColor)
        thumbColor = a.getColor(8, thumbColor)
        // The fallback converts dp to pixels and rounds by adding 0.5 and truncating, e.g. 3 dp at
        // density 2.0 gives 6.5, then 6.
        barHeight = a.getDimension(1, (barHeight * context.getResources().getDisplayMetrics().density + 0.5f).toInt().toFloat()).toInt()
        thumbDiameter = a.getDimension(9, (thumbDiameter * context.getResources().getDisplayMetrics().density + 0.5f).toInt().toFloat()).toInt()
        minValue = a.getInteger(5, 0)
        maxValue = a.getInteger(4, 100)
        progressValue = a.getInteger(3, minValue)
        // Only the minimum and the starting value are corrected here: min is raised to 0 and
        // progress is raised to min.
        if (minValue < 0) {
            minValue = 0
        }
        if (progressValue < minValue) {
            progressValue = minValue
        }
        a.recycle()
        // Integer division happens before the conversion, so a 21 px diameter gives a radius of
        // 10.
        thumbRadius = (thumbDiameter / 2).toFloat()
        if (progressColor != Color.WHITE) {
            val p = Paint()
            p.setAntiAlias(true)
            p.setColor(progressColor)
            progressPaint = p
        }
        trackPaint = Paint()
        trackPaint.setAntiAlias(true)
        trackPaint.setColor(trackColor)
        thumbPaint = Paint()
        thumbPaint.setAntiAlias(true)
        thumbPaint.setColor(thumbColor)
    }

    private fun notifyProgressChanged() {
        if (minValue > progressValue || progressValue > maxValue) {
            if (progressValue < minValue) {
                progressValue = minValue
            } else if (progressValue > maxValue) {
                progressValue = maxValue
            }
            // обновить позицию ползунка
            invalidate()
        }

        val listener = valueListener
        if (listener != null) {
            val activity = (listener as DelegatingCallbacks).delegate as AppSettingsActivity
            val dialog = activity.volumeDialog
            if (dialog != null) {
                // The message is the description string, a space, the raw unsnapped value and "%".
                dialog.setMessageText(activity.getString(R.string.float_setup_description) + " " + progressValue + "%")
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        val progress = _progress
        val progressPosition = progress - minValue
        // Pixel offset of the thumb from the track start, e.g. min 0, max 100, progress 25 and
        // trackWidth 400 give 100.
        val x = progressPosition / (maxValue - minValue).toFloat() * trackWidth

        // трек полный
        canvas.drawRect(trackRect!!, trackPaint)

        if (!ticks.isEmpty()) {
            for (tick in ticks) {
            }
        }

        // Keeps the fill and the thumb from passing the track end.
        var progressX = trackRect!!.left + x
        if (progressX > trackRect!!.right) {
            progressX = trackRect!!.right
        }
        val paint = progressPaint
        if (paint != null) {
            // Only the right edge moves; the left edge stays at the track start set in
            // onSizeChanged.
            progressRect?.right = progressX
            progressRect?.let { canvas.drawRect(it, paint) }
        }

        // отрисовка ползунка
        val thumbY = paddingTop + thumbRadius
        // The thumb shares its center line with the track, which onSizeChanged centers on
        // paddingTop plus the radius.
        canvas.drawCircle(progressX, thumbY, thumbRadius, thumbPaint)

        super.onDraw(canvas)
    }

    public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
        // Height fits the larger of the thumb and the bar plus padding; width is taken from the
        // spec size whatever its mode.
        val height = Math.max(thumbDiameter, barHeight) + paddingBottom
        setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), height + paddingTop)
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val xLeft = (paddingLeft + thumbRadius)
        val xRight = w - paddingRight - thumbRadius
        // This is the bar's top edge, placed so the bar is centered on the thumb, e.g. paddingTop
        // 0, radius 10 and bar 6 put it at 7 to 13.
        val yBottom = paddingTop + thumbRadius - barHeight / 2
        trackWidth = xRight - xLeft
        trackRect = RectF(xLeft, yBottom, xRight, yBottom + barHeight)
        // A copy, so moving the fill's right edge never changes trackRect.
        progressRect = RectF(trackRect!!)
    }

    @Synchronized
    override fun onTouchEvent(event: MotionEvent): Boolean {

        // ширина полосы
        val w = trackWidth
        // текущая точка касания относительно начала
        val x = event.getX() - trackRect!!.left
        // вычисление актуального значения
        val fraction = x / w
        // Linear interpolation, e.g. a fraction of 0.5 with range 0 to 100 gives 50; touches
        // beyond the track give values outside the range, which notifyProgressChanged clamps.
        val progressFloat = (1 - fraction) * minValue + maxValue * fraction
        // вычисляем нужное значение с учётом шага
        val progress = (progressFloat.toInt().toFloat() / step).roundToInt() * step
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
            }

            MotionEvent.ACTION_MOVE -> {
                // Stops scrolling parents from taking over the gesture while the thumb is being
                // dragged.
                parent.requestDisallowInterceptTouchEvent(true)
                if (dragging && progressValue != progress) {
                    progressValue = progress
                    notifyProgressChanged()
                }
                invalidate()
            }

            MotionEvent.ACTION_UP -> {

                // если нажатие слишклом долгое,
                // то это слайд
                dragging = false
                // A tap released within 100 ms of the press jumps straight to the touched value;
                // longer presses rely on the updates made during MOVE events.
                if (abs(event.getDownTime() - event.getEventTime()) < 100 && progressValue != progress) {
                    progressValue = progress
                    notifyProgressChanged()
                    invalidate()
                }
            }
        }
        // Every event is consumed so the view receives the whole gesture.
        return true
    }

    fun setSeekBarValueChangedListener(seekBarValueChangedListener: SeekBarValueListener) {
        valueListener = seekBarValueChangedListener
    }

}
