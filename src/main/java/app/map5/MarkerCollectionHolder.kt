package app.map5

import app.map6.MapEventListener
import app.map6.MarkerGroup

class MarkerCollectionHolder(markerCollectionManager: MapEventListener, kind: Int) {
    /**
     * Both kinds build the same MarkerGroup from the given manager.
     */
    val collection: MarkerGroup = when (kind) {
        1 -> {
            MarkerGroup(markerCollectionManager)
        }
        else -> {
            MarkerGroup(markerCollectionManager)
        }
    }
}
