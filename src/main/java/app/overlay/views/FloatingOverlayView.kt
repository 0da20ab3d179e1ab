/*
 * Base for views shown in their own window through the WindowManager. show inflates the layout
 * once, adds it with cached layout params and then lets the subclass bind its children. dismiss
 * removes the view and drops it, so the next show inflates a fresh one. onTouchEvent drags the
 * window by changing those same params and reports the end position to the subclass. Both show and
 * dismiss log any exception and swallow it.
 */
package app.overlay.views

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import app.util.common.CommonUtils
import app.utils.AppUtils
import app.util4.ClipboardHelper

abstract class FloatingOverlayView(
    @JvmField val context: Context,
    @JvmField val viewName: String,
    @JvmField val layoutId: Int
) {

    @JvmField
    val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    @JvmField
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    @JvmField
    val draggable: Boolean = true
    /**
     * A gravity of -1 leaves the params' default gravity; posX and posY are applied only when they
     * are not negative.
     */
    @JvmField
    var gravity: Int = -1
    @JvmField
    var posX: Int = -1
    @JvmField
    var posY: Int

    @JvmField
    var view: View? = null

    @JvmField
    var startX: Int = 0
    @JvmField
    var startY: Int = 0
    @JvmField
    var startRawX: Float = 0f
    @JvmField
    var startRawY: Float = 0f

    /**
     * Created lazily and then reused by every later show and drag, so a dragged position survives
     * a dismiss followed by a show.
     */
    @JvmField
    var layoutParams: WindowManager.LayoutParams? = null

    init {
        val display = CommonUtils.getDisplayMetrics2(context, "ctx")
        // Starts 12 dp down, rounded: at density 2.0 this gives 24.5, which is stored as 24.
        posY = ((display.density * 12.0f) + 0.5f).toInt()
    }

    open fun dismiss() {
        val name = viewName
        try {
            if (view?.windowToken == null) return
            var v = view
            if (v != null) {
                windowManager.removeView(v)
                // Dropping the view makes the next show inflate a fresh one and call
                // onViewInflated again.
                view = null
                AppUtils.log("MOverView", "dismiss $name")
            } else {
                AppUtils.log("MOverView", "dismiss $name null")
            }
        } catch (e: Exception) {
            AppUtils.log("MOverView", "dismiss $name error ${e.message}")
            e.printStackTrace()
        }
    }

    fun createLayoutParams(): WindowManager.LayoutParams {
        // The window type depends on whether the device runs Android O or later.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 2038 else 2003
        // A view with no layout params of its own, such as one inflated without a parent, wraps
        // its content in both directions.
        val width = (view?.layoutParams?.width ?: WindowManager.LayoutParams.WRAP_CONTENT)
        val height = (view?.layoutParams?.height ?: WindowManager.LayoutParams.WRAP_CONTENT)

        val params = WindowManager.LayoutParams(
            width,
            height,
            type,
            8,
            -3
        )

        if (gravity != -1) {
            params.gravity = gravity
        }
        if (posX >= 0) {
            params.x = posX
        }
        if (posY >= 0) {
            params.y = posY
        }
        return params
    }

    fun isShowing(): Boolean {
        return view?.windowToken != null
    }

    fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!draggable || event == null || view == null) {
            return false
        }
        if (layoutParams == null) {
            layoutParams = createLayoutParams()
        }

        // Example: with the window at x 100 and a touch that starts at raw x 50 and moves to 80,
        // case 2 puts the window at x 130. Case 1 then hands 130 to onPositionChanged.
        return when (event.action) {
            0 -> {
                startX = layoutParams!!.x
                startY = layoutParams!!.y
                startRawX = event.rawX
                startRawY = event.rawY
                true
            }
            1 -> {
                onPositionChanged(layoutParams!!.x, layoutParams!!.y)
                true
            }
            2 -> {
                layoutParams!!.x = startX + (event.rawX - startRawX).toInt()
                layoutParams!!.y = startY + (event.rawY - startRawY).toInt()
                windowManager.updateViewLayout(view, layoutParams)
                true
            }
            else -> false
        }
    }

    open fun show() {
        val name = viewName
        try {
            if (view?.windowToken != null) return

            // When ClipboardHelper.canDrawOverlays returns false, show does nothing and leaves the
            // view uninflated.
            if (ClipboardHelper.canDrawOverlays(context)) {
                AppUtils.log("MOverView", "show $name")

                var needsInflation = false
                if (view == null) {
                    view = inflater.inflate(layoutId, null)
                    needsInflation = true
                }

                if (layoutParams == null) {
                    layoutParams = createLayoutParams()
                }

                windowManager.addView(view, layoutParams)

                // Called after addView and only after a fresh inflation, so children are bound
                // once per inflated view.
                if (needsInflation) {
                    onViewInflated(view!!)
                }
            }
        } catch (e: Exception) {
            AppUtils.log("MOverView", "show $name error ${e.message}")
            e.printStackTrace()
        }
    }

    abstract fun onViewInflated(view: View)
    abstract fun onPositionChanged(x: Int, y: Int)
}
