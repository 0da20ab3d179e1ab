package display

import android.content.Context
import android.util.TypedValue

/** Converts density-independent sizes to pixels for the context's display. */
object DensityUtil {

    /** [dp] in pixels, rounded to the nearest whole pixel. */
    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int = (dpToPxFloat(context, dp) + 0.5f).toInt()

    @JvmStatic
    fun dpToPixels(context: Context, dp: Number): Int = dpToPx(context, dp)

    @JvmStatic
    fun dp(context: Context, dp: Number): Int = dpToPx(context, dp)

    /** [dp] in pixels, unrounded. */
    @JvmStatic
    fun dpToPxFloat(context: Context, dp: Number): Float = dp.toFloat() * context.resources.displayMetrics.density

    @JvmStatic
    fun dpFloat(context: Context, dp: Number): Float = dpToPxFloat(context, dp)

    /** [sp] in pixels, following the user's font scale. */
    @JvmStatic
    fun spToPx(context: Context, sp: Number): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()
}
