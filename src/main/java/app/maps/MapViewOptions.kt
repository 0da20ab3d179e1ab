/*
 * Holds a map view's initial camera position together with an optional style resource and
 * background color, where null means the value is not set.
 */
package app.maps

import androidx.annotation.ColorInt

class MapViewOptions(
	val cameraPosition: MapCameraPosition,
    val styleResId: Int?,
    @ColorInt val backgroundColor: Int?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapViewOptions) return false
        if (cameraPosition != other.cameraPosition) return false
        if (styleResId != other.styleResId) return false
        if (backgroundColor != other.backgroundColor) return false
        return true
    }

    override fun hashCode(): Int {
        var result = cameraPosition.hashCode()
        // A null and an explicit 0 hash the same. They still differ under equals, so only hash
        // buckets are shared.
        result = 31 * result + (styleResId ?: 0)
        result = 31 * result + (backgroundColor ?: 0)
        return result
    }

    override fun toString(): String {
        return "MapViewOptions(cameraPosition=$cameraPosition, styleResId=$styleResId, backgroundColor=$backgroundColor)"
    }
}
