package app.map5

import app.markers.MapEventListener
import app.markers.MarkerGroup

class MarkerCollectionHolder(markerCollectionManager: MapEventListener, kind: Int) {
    /**
     * Both kinds build the same MarkerGroup from the given manager.
     */
    val markerCollection: MarkerGroup = when (kind) {
        1 -> {
            MarkerGroup(markerCollectionManager)
        }
        else -> {
            MarkerGroup(markerCollectionManager)
        }
    }
}
