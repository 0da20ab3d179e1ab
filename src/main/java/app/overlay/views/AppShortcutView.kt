/*
 * Floating shortcut overlay that takes touches through a gesture listener (code 6) and saves the
 * position where a drag ends.
 */
package app.overlay.views

import android.content.Context
import android.view.View
import app.settings.AppSettings
import app.ui.touch.GestureTouchListener

class AppShortcutView(context: Context, viewName: String, layoutId: Int) : FloatingOverlayView(context, viewName, layoutId) {

    @JvmField
    var touchStartTime: Long = 0L

    override fun onViewInflated(view: View) {
        view.setOnTouchListener(GestureTouchListener(this@AppShortcutView, 6))
    }

    override fun onPositionChanged(x: Int, y: Int) {
        // Stored under the APP_SHORTCUT_VIEW_LAST_POS keys whenever the base class reports a
        // finished drag.
        AppSettings.setInt(x, "APP_SHORTCUT_VIEW_LAST_POS_X")
        AppSettings.setInt(y, "APP_SHORTCUT_VIEW_LAST_POS_Y")
    }
}
