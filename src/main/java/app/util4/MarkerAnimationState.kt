package app.util4

import app.geo2.Point2
import app.maps.ZoomPosition

class MarkerAnimationState(
    val marker: ZoomPosition,
    val endPosition: Point2,
    val startRotation: Float,
) {
    val startPosition: Point2 = marker.position.copy()
    /**
     * Read from the marker's zoom when the state is built.
     */
    val endRotation: Float = marker.zoom
}
