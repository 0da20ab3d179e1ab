package app.messages

import android.view.View
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/**
 * Main map jobs run on the UI thread; kind picks one. 0 shows the map's progress view and 2 hides
 * it; 1 gives the map a bottom padding as tall as the visible order-status panel and refits the
 * car zoom to the area left.
 */
class MapTaskRunnable(private val fragment: MainMapFragment, private val kind: Int) : Runnable {
    override fun run() {
        val binding = fragment.binding
        when (kind) {
            0 -> binding.progressView.visibility = View.VISIBLE
            1 -> {
                val panel = binding.orderStatusContainer
                val bottom = if (panel.visibility == View.VISIBLE) panel.height else 0
                fragment.mapOverlayManager?.setPadding2(null, bottom = bottom)
                fragment.zoomHelper.animateZoom(true)
            }
            else -> binding.progressView.visibility = View.GONE
        }
    }
}
