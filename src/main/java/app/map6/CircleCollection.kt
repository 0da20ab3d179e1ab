package app.map6

import app.mapobjects.CameraListener
import app.maps.SessionCallbacks

/** The circles one screen drew on a map through [manager]'s factory. */
class CircleCollection(@JvmField val manager: CameraListener) {

    @JvmField
    val objects: MutableSet<SessionCallbacks> = LinkedHashSet()

    /** The circle leaves this collection, the manager's owner map and the map itself. */
    fun remove(circle: SessionCallbacks): Boolean {
        if (!objects.remove(circle)) return false
        manager.allObjects.remove(circle)
        manager.factory.removeCircle(circle)
        return true
    }
}
