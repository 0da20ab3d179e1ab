package app.maps.listener

import app.maps.ZoomPosition

/** Told when the user starts, moves and ends dragging a map marker. */
interface MarkerDragListener {
    fun onMarkerDragStart(marker: ZoomPosition)
    fun onMarkerDrag(marker: ZoomPosition)
    fun onMarkerDragEnd(marker: ZoomPosition)
}
