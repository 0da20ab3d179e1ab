/*
 * Draws a dimmed layer over the whole view with a clear oval hole in the middle. It paints first
 * into an offscreen bitmap sized in onSizeChanged, then copies that bitmap onto the view's canvas;
 * until a size is known nothing is drawn.
 */
package app.ui.picker

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import ru.seltetia.android.pult.ui.activity.camera.FotoapparatActivity

class OvalOverlayView : View {
    constructor(context:FotoapparatActivity ) : super(context, null, 0) {
        // Secondary constructor bodies run after property initializers, so paint already exists
        // here. CLEAR mode makes the oval erase pixels instead of painting them.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        paint.isAntiAlias = true
    }

    private var bitmap: Bitmap ?=null
    private var canvas: Canvas ?=null
    private val paint = Paint()
    private val color =Color.parseColor("#80000000")

    override fun onDraw(canvas: Canvas) {
        val width = width
        val centerY = height / 2f
        val centerX = width / 2f
        // For a 1080×1920 view: center (540, 960), radii 360 and 480, oval from (180, 480) to
        // (900, 1440).
        val radiusX = centerX / 1.5f
        val radiusY = centerY / 2f

        val ovalRect = RectF(
            centerX - radiusX,
            centerY - radiusY,
            centerX + radiusX,
            centerY + radiusY
        )

        // dim the whole overlay
        this.canvas?.drawColor(color, PorterDuff.Mode.SRC)

        // cut the oval out of the overlay
        this.canvas?.drawOval(ovalRect, paint)

        //draw the overlay bitmap
        bitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, null)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w != oldw || h != oldh) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }

        super.onSizeChanged(w, h, oldw, oldh)
    }
}
