package app.maps.listener

import app.mapevents.MarkerListener
import app.maps.ZoomPosition

/**
 * Told when the user taps a map marker; the same callback as [MarkerListener]. A screen whose
 * markers can be picked and moved (the geozone editor) also hears when one is selected, when the
 * selection leaves it and when a drag of it ends; screens that only follow taps keep the defaults.
 */
interface MarkerClickListener : MarkerListener {

    /** By default a tap selects the marker and counts as handled. */
    override fun onMarkerClick(marker: ZoomPosition): Boolean {
        onMarkerSelected(marker)
        return true
    }

    fun onMarkerSelected(marker: ZoomPosition) = Unit

    fun onMarkerDeselected(marker: ZoomPosition) = Unit

    /** The user let go of [marker] at its new position. */
    fun onMarkerDragEnd(marker: ZoomPosition) = Unit
}
