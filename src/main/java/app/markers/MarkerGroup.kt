package app.markers

import app.maplisteners.PolylineListener
import app.maps.ZoomPosition
import app.maps.listener.MarkerClickListener

/**
 * One group of markers on a map, made through [manager]'s factory. [manager] hands the taps and
 * drags on this group's markers to its listeners.
 */
class MarkerGroup(@JvmField val manager: MapEventListener) : MarkerRemovalCallback {

    @JvmField
    val objects: MutableSet<ZoomPosition> = LinkedHashSet()

    var clickListener: MarkerClickListener? = null

    var polylineListener: PolylineListener? = null

    /** The marker leaves the group, the manager's owner map and the map itself. */
    override fun remove(marker: ZoomPosition): Boolean {
        if (!objects.remove(marker)) return false
        manager.allObjects.remove(marker)
        manager.factory.removeMarker(marker)
        return true
    }
}
