/*
 * Holds a CircleCollection built from the given manager; both kind branches construct it the same
 * way.
 */
package app.map5

import app.mapobjects.CameraListener
import app.map6.CircleCollection

class CircleCollectionHolder(circleCollectionManager: CameraListener, kind: Int) {
    val circleCollection: CircleCollection = when (kind) {
        1 -> {
            CircleCollection(circleCollectionManager)
        }
        else -> {
            CircleCollection(circleCollectionManager)
        }
    }
}
