package app.mapevents

import app.maplisteners.PolylineListener
import app.maps.ZoomPosition

/**
 * A map layer that reacts to clicks on its markers; true marks the click as handled. The main map
 * keeps these with its other marker click listeners.
 */
interface MarkerListener : PolylineListener {
    override fun onMarkerClick(marker: ZoomPosition): Boolean
}
