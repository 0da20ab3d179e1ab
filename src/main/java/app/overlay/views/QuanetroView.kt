/*
 * When inflated, binds its one text view and a gesture listener (code 8). The position of a
 * finished drag is stored under the QUANETRO_VIEW_LAST_POS keys. It sets no start position itself,
 * so it opens at the base class's defaults.
 */
package app.overlay.views

import android.content.Context
import android.view.View
import app.settings.AppSettings
import app.ui.touch.GestureTouchListener
import ru.seltetia.android.pult.ui.view.FontableTextView

/**
 * Floating quanetro overlay.
 */
class QuanetroView(context: Context, viewName: String, layoutId: Int) : FloatingOverlayView(context, viewName, layoutId) {

    @JvmField
    var quanetroText: FontableTextView? = null

    override fun onViewInflated(view: View) {
        quanetroText = view.findViewById(2131363396/* text */)
        view.setOnTouchListener(GestureTouchListener(this@QuanetroView, 8))
    }

    override fun onPositionChanged(x: Int, y: Int) {
        AppSettings.setInt(x, "QUANETRO_VIEW_LAST_POS_X")
        AppSettings.setInt(y, "QUANETRO_VIEW_LAST_POS_Y")
    }
}
