package app.maps.listener

import app.geo2.Point2

/** Told when the user taps the map, with the map point under the finger. */
fun interface MapTapListener {
    fun onMapClick(point: Point2)
}
