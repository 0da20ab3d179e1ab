package app.lorrabex.coroutines

import app.maplisteners.PolylineListener
import app.maps.ZoomPosition

/**
 * Marker click listener that a map screen hands its renderer; [kind] is the code the screen pairs
 * it with. Kind 4, the order viewer's, takes every marker click as handled, so the map neither
 * recentres on a tapped order address nor opens its info window; any other kind leaves the click
 * to the map.
 */
class ScreenFilter(val kind: Int) : PolylineListener {
    override fun onMarkerClick(marker: ZoomPosition): Boolean = kind == 4
}
