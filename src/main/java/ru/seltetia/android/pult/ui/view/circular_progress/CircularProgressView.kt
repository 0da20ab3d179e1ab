/*
 * View that draws a ProgressDrawable ring centered in its padded area, styled from XML attributes.
 * init reads size, color and stroke width, configures the ring with round caps, a transparent
 * inner circle and a single color, and registers the view as the drawable's callback.
 * verifyDrawable accepts that drawable, so its invalidations redraw this view. onSizeChanged fits
 * the ring into the largest centered square, and visibility changes start or stop its animation.
 */
package ru.seltetia.android.pult.ui.view.circular_progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.util.common.CommonUtils
import progress.ProgressDrawable
import styleable.StyleableAttrs
import kotlin.math.min

class CircularProgressView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null
) : View(context, attrs, 0) {
    /**
     * -1 means no fixed size; onMeasure keeps the normal measurement unless the size attribute
     * gives a positive value, which then becomes both width and height.
     */
    var fixedSize = -1f

    val progressDrawable: ProgressDrawable

    init {
        val def = CommonUtils.getDisplayMetrics(context, "ctx").density
        // Default stroke is 3dp rounded to whole pixels: density 2.0 gives 6.5, which truncates to
        // 6 px.
        var stroke = (3 * def + 0.5f).toInt().toFloat()
        var accent = Color.WHITE
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableAttrs.circularProgressStyleable)

            // Attribute index 2 is the size, 1 the color and 0 the stroke width; each falls back
            // to the value set above when absent.
            fixedSize = a.getDimension(2, fixedSize)
            accent = a.getColor(1, accent)
            stroke = a.getDimension(0, stroke)
            a.recycle()
        }
        progressDrawable = ProgressDrawable(context)
        val ring = progressDrawable.ring
        ring.strokeWidth = stroke
        ring.paint.setStrokeWidth(stroke)
        progressDrawable.invalidateSelf()
        ring.paint.setStrokeCap(Paint.Cap.ROUND)
        progressDrawable.invalidateSelf()
        ring.circlePaint.setColor(Color.TRANSPARENT)
        progressDrawable.invalidateSelf()
        progressDrawable.setCallback(this)
        ring.colors = intArrayOf(accent)
        ring.setColorIndex(0)
        ring.setColorIndex(0)
        progressDrawable.invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Drawn after super so the ring appears over the view's background.
        progressDrawable?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (fixedSize > 0) {
            setMeasuredDimension(fixedSize.toInt(), fixedSize.toInt())
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (progressDrawable != null) {
            val bounds = Rect(
                    paddingLeft,
                    paddingTop,
                    w - paddingRight,
                    h - paddingBottom)
            // Example: a 200x120 view with padding 10 gives a 180x100 area, radius 50, center
            // (100, 60), and drawable bounds (50, 10)-(150, 110).
            val radius = min(bounds.width(), bounds.height()) / 2
            val cy = bounds.top + bounds.height() / 2
            val cx = bounds.left + bounds.width() / 2
            val progressBounds = Rect(cx - radius, cy - radius,
                    cx + radius, cy + radius)
            progressDrawable.setBounds(progressBounds.left, progressBounds.top,
                    progressBounds.right, progressBounds.bottom)
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val drawable = progressDrawable
        // The drawable is started only when not running and stopped only when running, so repeated
        // visibility events do not restart the animation.
        if (visibility == VISIBLE) {
            if (drawable != null && !drawable.animator.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable != null && drawable.animator.isRunning) {
                drawable.stop()
            }
        }
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        return who === progressDrawable || super.verifyDrawable(who)
    }

}
