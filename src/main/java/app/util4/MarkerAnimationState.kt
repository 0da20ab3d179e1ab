/*
 * Fixes a marker's start position (via copy()) and its end rotation (read from zoom) at
 * construction, for MarkerAnimationListener to read.
 */
package app.util4

import app.geo2.LatLngPoint
import app.maps.ZoomPosition

class MarkerAnimationState(
    val marker: ZoomPosition,
    val endPosition: LatLngPoint,
    val startRotation: Float,
) {
    val startPosition: LatLngPoint = marker.position.copy()
    val endRotation: Float = marker.zoom
}
