/*
 * Holds everything needed to place one map marker: a bitmap icon, its position and rotation, an
 * anchor, an opacity, a stacking order and a drag flag. Rotation defaults to 0, alpha to 1, zIndex
 * to 0, and draggable to false. Equality and hashing cover all seven fields, so options built from
 * the same values compare equal.
 */
package app.maps

import android.graphics.Bitmap
import app.anchors.MarkerAnchor
import app.geo2.LatLngPoint

class MapMarkerOptions(
    val icon: Bitmap,
    val position: LatLngPoint,
    val rotation: Float = 0f,
    val anchor: MarkerAnchor,
    val alpha: Float = 1f,
    val zIndex: Int = 0,
	val draggable: Boolean = false
) {
    // The icon, alpha and draggable flag under the names the map adapters read.
    val bitmap: Bitmap
        get() = icon

    val opacity: Float
        get() = alpha

    val isDraggable: Boolean
        get() = draggable

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapMarkerOptions) return false
        if (icon != other.icon) return false
        if (position != other.position) return false
        // Floats are compared with compareTo, which matches Float.hashCode. As a result, NaN
        // equals NaN while 0.0f and -0.0f differ.
        if (rotation.compareTo(other.rotation) != 0) return false
        if (anchor != other.anchor) return false
        if (alpha.compareTo(other.alpha) != 0) return false
        if (zIndex != other.zIndex) return false
        if (draggable != other.draggable) return false
        return true
    }

    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + rotation.hashCode()
        result = 31 * result + anchor.hashCode()
        result = 31 * result + alpha.hashCode()
        result = 31 * result + zIndex
        result = 31 * result + draggable.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapMarkerOptions(icon=$icon, position=$position, rotation=$rotation, anchor=$anchor, alpha=$alpha, zIndex=$zIndex, draggable=$draggable)"
    }
}
