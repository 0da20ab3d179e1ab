/*
 * Draws either an ActionBarContainer's drawables or a WheelView's two selection lines, chosen by
 * kind, which is fixed by whichever secondary constructor is used. Kind 0 passes draw and
 * getOutline on to the container's f, d or e drawables, choosing by g_3. Any other kind draws
 * horizontal lines from getSelectionBounds with strokePaint and uses the default Drawable outline.
 * The container is cast to the type that matches kind whenever it is used, so the two must stay
 * paired.
 */
package app.ui2

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import androidx.appcompat.widget.ActionBarContainer
import androidx.appcompat.widget.d
import androidx.appcompat.widget.e
import androidx.appcompat.widget.f
import androidx.appcompat.widget.g_3
import androidx.appcompat.widget.h
import ru.seltetia.android.pult.ui.view.WheelView

/**
 * The primary constructor is private, so kind 0 is only ever paired with an ActionBarContainer and
 * kind 1 with a WheelView, which keeps the casts below valid.
 */
class DividerDrawable private constructor(val kind: Int, val container: FrameLayout) : Drawable() {
    constructor(actionBarContainer: ActionBarContainer): this(0, actionBarContainer)

    constructor(wheelView: WheelView): this(1, wheelView)


    override fun draw(canvas: Canvas) {
        when (kind) {
            0 -> {
                // When g_3 is true, only f is drawn; otherwise d is drawn first.
                if ((container as ActionBarContainer).g_3) {
                    (container as ActionBarContainer).f?.draw(canvas)
                } else {
                    (container as ActionBarContainer).d?.draw(canvas)
                    // Drawing e after d layers it on top, and h must also be true even when e
                    // exists.
                    if ((container as ActionBarContainer).e != null && (container as ActionBarContainer).h) {
                        (container as ActionBarContainer).e?.draw(canvas)
                    }
                }
            }
            else -> {
                // Each line spans the full viewWidth at one selection bound; for example, bounds
                // [120, 180] on a 400-wide view draw from (0,120) to (400,120) and from (0,180) to
                // (400,180).
                canvas.drawLine(
                    0f,
                    (container as WheelView).getSelectionBounds()[0].toFloat(),
                    (container as WheelView).viewWidth.toFloat(),
                    (container as WheelView).getSelectionBounds()[0].toFloat(),
                    (container as WheelView).strokePaint
                )
                // The second line uses index 1, so getSelectionBounds must return at least two
                // entries; it is called four times per draw.
                canvas.drawLine(
                    0f,
                    (container as WheelView).getSelectionBounds()[1].toFloat(),
                    (container as WheelView).viewWidth.toFloat(),
                    (container as WheelView).getSelectionBounds()[1].toFloat(),
                    (container as WheelView).strokePaint
                )
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        when (kind) {
            0 -> {

            }
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        when (kind) {
            0 -> {

            }
        }
    }

    /**
     * Both branches return PixelFormat.UNKNOWN, so neither kind gives an opacity hint.
     */
    override fun getOpacity(): Int {
        return when(kind) {
            0 -> PixelFormat.UNKNOWN
            else -> PixelFormat.UNKNOWN
        }
    }

    override fun getOutline(outline: Outline) {
        when (kind) {
            0 -> {
                // The outline follows the same g_3 choice as draw, taken from f or else d; e never
                // contributes, and a null drawable leaves the outline unchanged.
                if ((container as ActionBarContainer).g_3) {
                    (container as ActionBarContainer).f?.let {
                        it.getOutline(outline)
                    }
                } else {
                    (container as ActionBarContainer).d?.getOutline(outline)
                }
            }
            else -> super.getOutline(outline)
        }
    }

    private fun setSpacing(spacing: Int) {

    }

    private fun setPosition(position: Int) {

    }

    private fun setTint(colorFilter: ColorFilter) {

    }

    private fun setBorderTint(colorFilter: ColorFilter) {

    }

}
