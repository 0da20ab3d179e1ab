/*
 * An image view that draws an animated progress ring over its image while the ring's animator
 * runs, and stops the ring whenever an image is set. Init builds the ring from the attributes, and
 * onSizeChanged fits its bounds to the view. draw paints the ring after the image, and
 * verifyDrawable lets the ring's invalidations redraw this view.
 */
package ru.seltetia.android.pult.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import progress.ProgressDrawable
import styleable.StyleableAttrs

open class ProgressedImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {
    private val progressDrawable: ProgressDrawable?

    private var strokeWidth: Float = 0f
    /**
     * A value of -1 means no fixed size: the ring then fits the view, inset by half the stroke.
     */
    private var ringSize: Float = 0f

    init {
        // Rounded to whole pixels: at density 2.625, 3 × 2.625 + 0.5 = 8.375, which gives 8 px.
        val defaultSize = (3 * context.resources.displayMetrics.density + 0.5f).toInt() // 3dp in pixels

        ringSize = -1f
        var ringColor = Color.WHITE
        strokeWidth = defaultSize.toFloat()

        if (attrs != null) {
            // Indices are 0 for stroke width, 1 for ring colour and 2 for ring diameter; absent
            // values keep the defaults.
            val a = context.obtainStyledAttributes(attrs, StyleableAttrs.ProgressedImageView, defStyleAttr, 0)
            ringColor = a.getColor(1, Color.WHITE)
            strokeWidth = a.getDimension(0, defaultSize.toFloat())
            ringSize = a.getDimension(2, -1f)
            a.recycle()
        }

        // The ring gets a single colour at index 0, round caps and a transparent fill, so only the
        // arc is drawn.
        progressDrawable = ProgressDrawable(context).apply {
            ring.colors = intArrayOf(ringColor)
            ring.setColorIndex(0)
            ring.setColorIndex(0)
            invalidateSelf()
            ring.strokeWidth = this@ProgressedImageView.strokeWidth
            ring.strokePaint.strokeWidth = this@ProgressedImageView.strokeWidth
            invalidateSelf()
            ring.strokePaint.strokeCap = Paint.Cap.ROUND
            invalidateSelf()
            ring.fillPaint.color = Color.TRANSPARENT
            invalidateSelf()
            // Together with verifyDrawable, setting this callback lets the ring's invalidateSelf
            // redraw this view.
            callback = this@ProgressedImageView
        }
    }

    final override fun draw(canvas: Canvas) {
        // Exceptions while drawing the image are dropped, so the ring is still drawn.
        runCatching { super.draw(canvas) }
        progressDrawable?.apply {
            // The ring is painted on top of the image, and only while its animator runs.
            if (animator.isRunning) {
                draw(canvas)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        val progressDrawable = this.progressDrawable ?: return

        // A fixed ring size is centred in the view. Example: ringSize 40 in a 100×60 view gives
        // bounds 30,10,70,50.
        if (ringSize != -1f) {
            val centerX = w / 2
            val centerY = h / 2
            val radius = (ringSize / 2).toInt()

            progressDrawable.setBounds(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        } else {
            // Otherwise the ring fills the shorter side, inset by half the stroke so that the
            // stroke stays inside the view. Example: stroke 8 in a 100×60 view gives offset 4,
            // minSize 60, radius 26 and bounds 24,4,76,56, while a 100×100 view gives 4,4,96,96.
            val offset = (strokeWidth / 2).toInt()
            if (w == h) {
                progressDrawable.setBounds(offset, offset, w - offset, w - offset)
            } else {
                val centerX = w / 2
                val centerY = h / 2
                var minSize = w
                if (h < w) {
                    minSize = h
                }
                val radius = minSize / 2 - offset

                if (minSize == h) {
                    progressDrawable.setBounds(centerX - radius, offset, centerX + radius, minSize - offset)
                } else {
                    progressDrawable.setBounds(offset, centerY - radius, minSize - offset, centerY + radius)
                }
            }
        }
    }

    /**
     * Each of the three image setters stops the ring, so an image arriving ends the progress
     * display.
     */
    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        progressDrawable?.stop()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        progressDrawable?.stop()
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        progressDrawable?.stop()
    }

    /**
     * Final, so subclasses keep the ring's invalidations reaching this view.
     */
    final override fun verifyDrawable(who: Drawable): Boolean {
        return who === progressDrawable || super.verifyDrawable(who)
    }
}
