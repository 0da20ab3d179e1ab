package app.messages

import android.view.View
import app.common2.Marker2
import app.log.AppLog
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/**
 * Click on one of the main map's buttons; kind tells which. 0 (location) turns car following back
 * on and brings the camera back to the car, 1 switches the traffic layer, 2 switches the
 * automatic zoom and tells the layers, 3 opens the layer picker and 6 (the K2 coefficient card)
 * shows the coefficient layer. The other buttons (4, 5, 7) have no action here yet and only log
 * the click.
 */
class MapClickListener(private val fragment: MainMapFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment.enableZooming()
                fragment.zoomHelper.animateZoom(true)
            }
            1 -> fragment.presenter.switchTraffic()
            2 -> {
                val enabled = !fragment.zoomHelper.enabled
                if (enabled) fragment.enableZooming() else fragment.disableZoomingTemporarily()
                fragment.notifyZoomListeners(enabled)
            }
            3 -> fragment.showLayersSelector()
            6 -> fragment.presenter.setLayer(Marker2.COEFFICIENT)
            else -> AppLog.log("MapFragment", "map button $kind clicked")
        }
    }
}
