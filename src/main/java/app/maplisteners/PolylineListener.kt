package app.maplisteners

import app.maps.ZoomPosition

/**
 * Gets the clicks on map objects that the main map hands on. Listeners are asked in turn until one
 * returns true, which marks the click as handled.
 */
interface PolylineListener {
    fun onMarkerClick(marker: ZoomPosition): Boolean
}
