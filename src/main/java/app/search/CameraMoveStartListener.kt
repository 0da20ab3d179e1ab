package app.search

import app.log.AppLog
import app.maps.listener.CameraMoveStartedListener

/**
 * The camera-move listener the map set-ups register after clearing the map. It holds no screen, so
 * it only logs the start of each move under the tag of the screen that registered it: kind 0 the
 * address-on-map screen, 1 the geozone screen, 2 the main map helper, 3 the auction order dialog.
 */
class CameraMoveStartListener(private val kind: Int) : CameraMoveStartedListener {

    override fun onCameraMoveStarted(byGesture: Boolean) {
        val tag = when (kind) {
            0 -> "FindAddressOnMap"
            1 -> "Geozone"
            2 -> "MapScreen"
            else -> "AuctionOrderViewer"
        }
        AppLog.log(tag, if (byGesture) "camera_move_started_by_gesture" else "camera_move_started")
    }
}
