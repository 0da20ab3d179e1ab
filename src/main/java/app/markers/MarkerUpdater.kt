package app.markers

/** Something that redraws its map markers when the map or the car has moved. */
interface MarkerUpdater {
    fun updateMarkers()
}
