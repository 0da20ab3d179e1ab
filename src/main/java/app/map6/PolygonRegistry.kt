package app.map6

import app.mapobjects.CameraListener
import app.maps.MapPolygon

/** The polygons one screen drew on a map through [manager]'s factory. */
class PolygonRegistry(@JvmField val manager: CameraListener) {

    @JvmField
    val objects: MutableSet<MapPolygon> = LinkedHashSet()

    /** The polygon leaves this registry, the manager's owner map and the map itself. */
    fun remove(polygon: MapPolygon): Boolean {
        if (!objects.remove(polygon)) return false
        manager.allObjects.remove(polygon)
        manager.factory.removePolygon(polygon)
        return true
    }
}
