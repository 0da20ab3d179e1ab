// Stand-in for the Media3 player controls' settings window as their layout listener reaches it
// (PlayerControlView keeps the popup, its margin and its resize step private).
package app.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import kotlin.math.min

class BalanceHeaderAdapter(
    context: Context,
    /** The settings list the popup shows. */
    private val settingsView: View,
    /** Gap kept between the popup and the controls' edges, in px. */
    @JvmField val margin: Int
) : FrameLayout(context) {
    @JvmField
    val popup: PopupWindow = PopupWindow(settingsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true)

    /** Fits the popup to the settings list, never wider or taller than the controls less the margins. */
    fun updateContent() {
        settingsView.measure(0, 0)
        popup.width = min(settingsView.measuredWidth, width - margin * 2)
        popup.height = min(height - margin * 2, settingsView.measuredHeight)
    }
}
