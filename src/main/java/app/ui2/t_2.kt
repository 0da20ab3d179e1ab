package app.ui2

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.appcompat.widget.TintInfo

/**
 * Applies a view's tint to its drawable through a color filter.
 */
object t_2 {

    /**
     * Filters [drawable] with the color that [tint]'s list gives for [state], in the tint's mode
     * (SRC_IN when it has none). A tint with neither a list nor a mode clears the filter.
     */
    @JvmStatic
    fun e(drawable: Drawable, tint: TintInfo, state: IntArray) {
        if (tint.mHasTintList || tint.mHasTintMode) {
            val list = if (tint.mHasTintList) tint.mTintList else null
            val mode = if (tint.mHasTintMode) tint.mTintMode else PorterDuff.Mode.SRC_IN
            val filter = if (list != null && mode != null) {
                PorterDuffColorFilter(list.getColorForState(state, Color.TRANSPARENT), mode)
            } else {
                null
            }
            drawable.colorFilter = filter
        } else {
            drawable.clearColorFilter()
        }
        // Older platforms do not redraw on a filter change by themselves.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            drawable.invalidateSelf()
        }
    }
}
