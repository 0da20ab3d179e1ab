package app.maps.listener

import app.geo2.LatLngPoint

/** Told when the user taps the map, with the map point under the finger. */
fun interface MapTapListener {
    fun onMapClick(point: LatLngPoint)
}
