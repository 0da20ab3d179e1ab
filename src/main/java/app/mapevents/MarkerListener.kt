package app.mapevents

import app.maps.ZoomPosition

/** A map layer that reacts to clicks on its markers; true marks the click as handled. */
interface MarkerListener {
    fun onMarkerClick(marker: ZoomPosition): Boolean
}
