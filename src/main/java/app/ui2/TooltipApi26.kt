package app.ui2

import android.view.View
import androidx.annotation.RequiresApi

/** Tooltips through the platform, which has them from Android 8.0 (API 26). */
@RequiresApi(26)
object TooltipApi26 {
    @JvmStatic
    fun setTooltipText(view: View, tooltipText: CharSequence?) {
        view.tooltipText = tooltipText
    }
}
