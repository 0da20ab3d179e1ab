/*
 * Holds a PolygonRegistry built from the given manager; both kind branches construct it the same
 * way.
 */
package app.map5

import app.mapobjects.CameraListener
import app.map6.PolygonRegistry

class PolygonCollectionHolder(polygonCollectionManager: CameraListener, kind: Int) {
    val polygonCollection: PolygonRegistry = when (kind) {
        1 -> {
            PolygonRegistry(polygonCollectionManager)
        }
        else -> {
            PolygonRegistry(polygonCollectionManager)
        }
    }
}
