package progress

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator

/**
 * An indeterminate progress spinner: an arc of the [ring] that grows, shrinks and turns while
 * [start]ed. The views that show it set the ring's colour and stroke, then draw it themselves.
 */
class ProgressDrawable(context: Context) : Drawable(), Animatable {

    /** The look of the spinner: its colours, stroke and the circle behind the arc. */
    class Ring {
        @JvmField var colors: IntArray = intArrayOf(0xFF000000.toInt())
        @JvmField var strokeWidth: Float = 0f

        /** The paint of the arc. */
        @JvmField val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.SQUARE
        }

        /** The paint of the circle behind the arc. */
        @JvmField val fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
        }

        private var colorIndex = 0

        // The paints under the names the circular progress view uses.
        val paint: Paint
            get() = strokePaint

        val circlePaint: Paint
            get() = fillPaint

        /** Paints the arc with colour [index] of [colors]. */
        fun setColorIndex(index: Int) {
            colorIndex = index
            strokePaint.color = colors[index % colors.size]
        }
    }

    @JvmField val ring = Ring().apply {
        strokeWidth = DEFAULT_STROKE_DP * context.resources.displayMetrics.density
        strokePaint.strokeWidth = strokeWidth
    }

    /** One turn of the spinner per [CYCLE_MS]; it repeats until stopped. */
    @JvmField val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = CYCLE_MS
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidateSelf()
        }
    }

    private var progress = 0f
    private var cycles = 0
    private val arcBounds = RectF()

    init {
        animator.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationRepeat(animation: android.animation.Animator) {
                cycles++
            }
        })
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val inset = ring.strokeWidth / 2
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), arcBounds.width() / 2, ring.fillPaint)
        // The arc grows during the first half of a cycle and shrinks during the second, while the
        // whole spinner turns, so its ends chase each other.
        val grow = if (progress < 0.5f) progress * 2 else (1 - progress) * 2
        val sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * grow
        val start = (cycles * 360f + progress * 360f) * 1.5f % 360f
        canvas.drawArc(arcBounds, start, sweep, false, ring.strokePaint)
    }

    override fun start() {
        cycles = 0
        animator.start()
    }

    override fun stop() {
        animator.cancel()
        progress = 0f
        invalidateSelf()
    }

    override fun isRunning(): Boolean = animator.isRunning

    override fun setAlpha(alpha: Int) {
        ring.strokePaint.alpha = alpha
        invalidateSelf()
    }

    override fun getAlpha(): Int = ring.strokePaint.alpha

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ring.strokePaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    private companion object {
        const val DEFAULT_STROKE_DP = 2.5f
        const val CYCLE_MS = 1332L
        const val MIN_SWEEP = 20f
        const val MAX_SWEEP = 270f
    }
}
