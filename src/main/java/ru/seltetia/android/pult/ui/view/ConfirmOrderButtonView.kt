/*
 * Draws a pill-shaped button whose border is revealed clockwise from the top centre in step with a
 * countdown, plus a centred prefix line and an optional seconds figure. onSizeChanged builds the
 * border path and a dash pattern sized to its length. updateProgress then moves the dash phase so
 * only the elapsed share is stroked. showText replaces the timer with one line of text and
 * animates the border to full. The animating flag marks that showText has overwritten the prefix,
 * so the next updateProgress restores it.
 */
package ru.seltetia.android.pult.ui.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.animation.LinearInterpolator
import app.util4.FontLoader
import app.util4.FontType
import ru.seltetia.android.pult.R
import styleable.StyleableAttrs
import display.DensityUtil
import java.util.Locale
import kotlin.math.max

/**
 * Кнопка "Подтвердить заказ".
 * Анимирует границу согласно прогрессу таймера заказа, показывает таймер заказа, поддерживает
 * отображение текстовой строки вместо таймера.
 */
class ConfirmOrderButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /** Путь границы для рисования. */
    private val outlinePath = Path()

    /** "Кисть" для рисования границы кнопки. */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Длина пути границы для расчета прогресса таймера. */
    private var pathLength = 0f

    /** Интервалы "сегментов границы" */
    private val dashIntervals = floatArrayOf(0f, 0f)

    /** "Кисть" для рисования заливки кнопки. */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** "Кисть" для отрисовки префиксной строки таймера. */
    private val prefixPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /** "Кисть" для отрисовки текста с секундами таймера. */
    private val timerPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /** Прогресс таймера для отрисовки границы. */
    private var progressRatio = 0f

    /**
     * Максимальное значение таймера.
     * Используется для расчета прогресса отрисовки.
     */
    private var maxProgress = 100

    /** Префиксная строка таймера. */
    private var prefixLayout: StaticLayout? = null

    /** Надпись с секундами. */
    private var timerLayout: StaticLayout? = null

    /** Анимация при нажатии. */
    private val pressedAnimator: Animator

    /** Анимация при отпускании. */
    private val releaseAnimator: Animator

    /** Анимация движения границы. */
    private var progressAnimator: ValueAnimator? = null

    /** Отступ границы от краев вью. */
    private var cornerOffset = 0f

    /** Минимальная ширина надписи таймера. */
    private val placeholderWidth: Int

    /** Отступ между префиксом и надписью. */
    private val textGap: Int

    /** Текст префикса. */
    private var prefixText: String? = null

    /** Показывается текстовая строка вместо таймера. */
    private var animating = false

    /** Устанавливает прогресс таймера. */
    fun setProgress(progress: Int) {
        // The timer text is the raw number, so 7 is shown as "7".
        updateProgress(progress, progress.toString())
    }

    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    /** Обновляет границу по прогрессу и текст таймера. */
    fun updateProgress(progress: Int, timerText: String) {
        // showText replaced prefixLayout with its own line, so the saved prefixText is rebuilt
        // before the timer returns.
        if (animating) {
            setPrefixText(prefixText)
        }

        progressRatio = (progress.toFloat()) / (maxProgress)
        // A running fill animation from showText is stopped so it cannot overwrite the effect set
        // below.
        progressAnimator?.cancel()
        animating = false
        // The dash and the gap both equal the path length, and the phase is the undrawn share.
        // With a length of 1000, progress 30 and maxProgress 100, the phase is 700, so only the
        // last 300 units of the dash are drawn, covering the first 30% of the path from the top
        // centre.
        val effect = DashPathEffect(dashIntervals, pathLength - progressRatio * pathLength)
        strokePaint.pathEffect = effect
        setTimerText(timerText)
        invalidate()
    }

    /** Отображение текстовой строки у кнопки. */
    fun showText(text: String) {
        // Clearing timerLayout makes onDraw centre the new line on its own.
        timerLayout = null
        prefixLayout = buildLayout(text, prefixPaint, 0)
        invalidate()

        // The border is animated only when some progress was already drawn and showText is not in
        // effect yet. The animation restarts the ratio at 0, so the border grows from empty to
        // complete over 350 ms.
        if (progressRatio > 0f && !animating) {
            progressAnimator?.cancel()
            progressAnimator = ValueAnimator.ofFloat(0f, 1f)
            progressAnimator?.addUpdateListener { animation ->
                progressRatio = animation.animatedValue as Float
                val interval = pathLength - progressRatio * pathLength
                val e = DashPathEffect(dashIntervals, interval)
                strokePaint.pathEffect = e
                invalidate()
            }
            progressAnimator?.interpolator = LinearInterpolator()
            progressAnimator?.duration = 350
            progressAnimator?.start()
        }
        animating = true
    }

    /**
     * The text is stored so updateProgress can rebuild the prefix after showText, and null removes
     * the prefix. Nothing is invalidated here, so the change appears on the next redraw.
     */
    fun setPrefixText(text: String?) {
        prefixText = text
        prefixLayout = if (text == null) {
            null
        } else {
            buildLayout(text, prefixPaint, 0)
        }
    }

    private fun setTimerText(timerText: String?) {
        timerLayout = if (timerText == null) {
            null
        } else {
            // placeholderWidth keeps the timer layout at least as wide as "00", so the centred
            // group keeps its width when the count drops to one digit.
            buildLayout(timerText, timerPaint, placeholderWidth)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val width = width.toFloat()
        val height = height.toFloat()
        // The fill is a pill with a corner radius of half the height, and the border path is
        // stroked over it.
        canvas.drawRoundRect(0f, 0f, width, height, height / 2, height / 2, fillPaint)

        canvas.drawPath(outlinePath, strokePaint)

        val timer = timerLayout
        val prefix = prefixLayout

        // Расчет стартовых координат Х
        var timerX = 0f
        var prefixX = 0f
        if (prefix != null) {
            // The prefix, the gap and the timer are centred as one group. For example, width 300,
            // prefix 100, timer 60 and gap 8 give a shift of 66, so the prefix starts at 66 and
            // the timer at 174.
            val shiftX = if (timer != null) {
                (width - prefix.width - timer.width - textGap) / 2
            } else {
                (width - prefix.width) / 2
            }
            prefixX += shiftX
            timerX += prefixX + prefix.width + textGap
        } else if (timer != null) {
            timerX = (width - timer.width) / 2
        }

        // Each layout is translated to its own origin and centred vertically. save and restore
        // keep one translation from carrying over to the next draw.
        if (prefix != null) {
            canvas.save()
            val dy = (height - prefix.height) / 2
            canvas.translate(prefixX, dy)
            prefix.draw(canvas)
            canvas.restore()
        }

        if (timer != null) {
            canvas.save()
            val dy = (height - timer.height) / 2
            canvas.translate(timerX, dy)
            timer.draw(canvas)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        outlinePath.reset()

        val iw = w.toFloat()
        val ih = h.toFloat()
        val rect = RectF(0f, 0f, iw, ih)
        val strokeWidth = strokePaint.strokeWidth
        rect.inset(strokeWidth, strokeWidth)

        // The arc radius is half the height minus 5 px. offset moves each straight edge inward by
        // half the stroke width plus cornerOffset, which keeps the stroke inside the view bounds.
        val radius = ih / 2 - 5
        val offset = strokePaint.strokeWidth / 2 + cornerOffset
        val center = iw / 2

        // The path starts at the top centre and runs clockwise through the right edge, the bottom
        // and the left edge back to the start, so the border fills clockwise from the top centre.
        outlinePath.moveTo(center, offset)
        outlinePath.lineTo(iw - radius, offset)
        outlinePath.arcTo(iw - radius * 2, offset, iw - offset, radius * 2, -90f, 90f, false)
        outlinePath.lineTo(iw - offset, radius)
        outlinePath.arcTo(iw - radius * 2, ih - radius * 2, iw - offset,
            ih - offset, 0f, 90f, false)
        outlinePath.lineTo(radius, ih - offset)
        outlinePath.arcTo(offset, ih - radius * 2, radius * 2, ih - offset, 90f, 90f, false)
        outlinePath.lineTo(offset, radius)
        outlinePath.arcTo(offset, offset, radius * 2, radius * 2, 180f, 90f, false)
        outlinePath.lineTo(center, offset)

        // The dash and the gap are each the full length and the phase equals the length. After
        // every resize, no border shows until updateProgress or the showText animation sets a new
        // phase.
        val pathMeasure = PathMeasure(outlinePath, false)
        pathLength = pathMeasure.length
        dashIntervals[1] = pathLength
        dashIntervals[0] = pathLength
        val dash = DashPathEffect(dashIntervals, pathLength)
        strokePaint.pathEffect = dash
    }

    override fun setPressed(pressed: Boolean) {
        // Haptics and animations run only when the pressed state actually changes on a clickable
        // view. Every other call leaves the view unpressed.
        if (isPressed != pressed && isClickable) {
            if (pressed) {
                try {
                    // FLAG_IGNORE_GLOBAL_SETTING requests the tap feedback even when the system
                    // setting is off. Any exception from this call is swallowed so that pressing
                    // cannot fail.
                    performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                } catch (e: Exception) {
                    // ignore
                }

                // The opposite animator is cancelled first so the two never run together on the
                // same target.
                releaseAnimator.cancel()
                pressedAnimator.start()
            } else {
                pressedAnimator.cancel()
                releaseAnimator.start()
            }
            super.setPressed(pressed)
        } else {
            super.setPressed(false)
        }
    }

    init {
        val prefixTextSize = DensityUtil.spToPx(context, 24)
        val timerTextSize = DensityUtil.dpToPx(context, 46)
        textGap = DensityUtil.dpToPx(context, 8)

        pressedAnimator = AnimatorInflater.loadAnimator(context, R.animator.button_press_animator)
        releaseAnimator = AnimatorInflater.loadAnimator(context, R.animator.button_release_animator)

        // задаем изначальный цвет границы
        strokePaint.color = 0xFF00FF00.toInt()
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 20f // стартовая ширина ободка кнопки
        strokePaint.strokeCap = Paint.Cap.ROUND
        fillPaint.color = 0xFF000000.toInt()
        fillPaint.style = Paint.Style.FILL
        prefixPaint.typeface = FontLoader.getTypeface(context, FontType.ROBOTO_MEDIUM)
        prefixPaint.textSize = prefixTextSize.toFloat()
        prefixPaint.color = 0xFF000000.toInt()
        timerPaint.typeface = FontLoader.getTypeface(context, FontType.ROBOTO_MEDIUM)
        timerPaint.textSize = timerTextSize.toFloat()
        timerPaint.color = 0xFF000000.toInt()
        pressedAnimator.setTarget(this)
        releaseAnimator.setTarget(this)

        // Without attributes, the hard-coded paint values stay. With attributes, each colour, text
        // size and the border width is replaced, and missing entries fall back to the defaults
        // given here.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ConfirmOrderButtonView)
            val textColor = typedArray.getColor(R.styleable.ConfirmOrderButtonView_confirmOrderButton_textColor, 0xFF000000.toInt())
            prefixPaint.color = textColor
            timerPaint.color = textColor
            fillPaint.color = typedArray.getColor(R.styleable.ConfirmOrderButtonView_confirmOrderButton_fillColor, 0xFF000000.toInt())
            strokePaint.color = typedArray.getColor(R.styleable.ConfirmOrderButtonView_confirmOrderButton_borderColor, 0xFF000000.toInt())
            strokePaint.strokeWidth = typedArray.getDimensionPixelSize(R.styleable.ConfirmOrderButtonView_confirmOrderButton_borderWidth, 20).toFloat()
            prefixPaint.textSize = typedArray.getDimensionPixelSize(R.styleable.ConfirmOrderButtonView_confirmOrderButton_textSize, prefixTextSize).toFloat()
            timerPaint.textSize = typedArray.getDimensionPixelSize(R.styleable.ConfirmOrderButtonView_confirmOrderButton_timeTextSize, timerTextSize).toFloat()
            cornerOffset = typedArray.getDimensionPixelSize(R.styleable.ConfirmOrderButtonView_confirmOrderButton_cornerOffset, 0).toFloat()
            var text = typedArray.getString(R.styleable.ConfirmOrderButtonView_confirmOrderButton_defaultText)
            val uppercase = typedArray.getBoolean(R.styleable.ConfirmOrderButtonView_confirmOrderButton_forceUppercase, false)
            if (uppercase) {
                // Locale.ROOT makes the uppercase result independent of the device language.
                text = text?.uppercase(Locale.ROOT)
            }

            setPrefixText(text)
            typedArray.recycle()
        }

        // This is measured after the attributes are read, so it reflects the final timer text
        // size.
        placeholderWidth = timerPaint.measureText("00").toInt()
        if (isInEditMode) {
            setProgress(50)
        }
    }

    companion object {

        private const val DEFAULT_FLAG = 0

        /**
         * The layout is as wide as the measured text or minWidth, whichever is larger, and the
         * text is centred in it. StaticLayout.Builder is used from API 23, and the deprecated
         * constructor below that.
         */
        private fun buildLayout(text: String, prefixPaint: TextPaint, minWidth: Int): StaticLayout {
            val width = max(minWidth, prefixPaint.measureText(text).toInt())
            val alignment = Layout.Alignment.ALIGN_CENTER

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder
                    .obtain(text, 0, text.length, prefixPaint, width)
                    .setAlignment(alignment)
                    .build()
            } else
                 @Suppress("DEPRECATION")
                 StaticLayout(text, 0, text.length, prefixPaint, width, alignment, 1f, 0f, false)
        }
    }
}
