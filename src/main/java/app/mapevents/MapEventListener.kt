package app.mapevents

import app.maps.ZoomPosition
import app.maps.listener.MarkerClickListener
import app.maps.listener.MarkerDragListener

/** Told of taps on map markers and of markers being dragged. */
interface MapEventListener : MarkerClickListener, MarkerDragListener {
    /** The drag listener's end of a drag, in place of the click listener's default. */
    override fun onMarkerDragEnd(marker: ZoomPosition)
}
