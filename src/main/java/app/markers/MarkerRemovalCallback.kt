package app.markers

import app.maps.ZoomPosition

/** The owner a marker is registered under; it takes the marker off the map again. */
interface MarkerRemovalCallback {
    /** False when [marker] is not one of this owner's markers. */
    fun remove(marker: ZoomPosition): Boolean
}
