// Stand-in for a Material component's private layout state as its layout listener reads it: a
// container with an optional header, footer and start/end icons that collapses when the inner
// area is too small to show them all.
package app.widget

import android.view.View
import android.view.ViewGroup

class ProgressAnimatorHolder(
    @JvmField val container: ViewGroup,
    @JvmField val header: View?,
    @JvmField val footer: View?,
    @JvmField val startIcon: View?,
    @JvmField val endIcon: View?
) {
    @JvmField
    var collapsed: Boolean = false

    companion object {
        /** The view's width plus its horizontal margins; 0 for no view. */
        @JvmStatic
        fun widthOf(view: View?): Int {
            if (view == null) return 0
            val params = view.layoutParams
            return view.width + if (params is ViewGroup.MarginLayoutParams) params.leftMargin + params.rightMargin else 0
        }
    }
}
