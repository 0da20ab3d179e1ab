package toggles

import android.view.View
import app.messages.MapTaskRunnable
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/**
 * Shows or hides the main map's order-status panel and then brings the map padding up to date for
 * the new panel state. kind names the panel; the map screen's order-status panel (1) is the only
 * one posted.
 */
class OrderStatusToggle(
    private val kind: Int,
    private val fragment: MainMapFragment,
    private val visible: Boolean,
) : Runnable {
    override fun run() {
        fragment.binding.orderStatusContainer.visibility = if (visible) View.VISIBLE else View.GONE
        MapTaskRunnable(fragment, 1).run()
    }
}
