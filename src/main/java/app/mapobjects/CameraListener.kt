package app.mapobjects

import app.mapfactory.MapObjectFactory

/**
 * Manager of one kind of map shape (0 circles, 1 polygons, 2 polylines). Each shape made through
 * [factory] is mapped in [allObjects] to the collection that owns it; each manager is handed to
 * its own collection holder.
 */
class CameraListener(@JvmField val factory: MapObjectFactory, val kind: Int) {

    /** Shape to owning collection; collections put their shapes here when they add them. */
    @JvmField
    val allObjects: MutableMap<Any, Any> = HashMap()
}
