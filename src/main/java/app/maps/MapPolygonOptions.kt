/*
 * Describes a polygon by its outer ring of points, a list of inner rings that cut holes, ARGB fill
 * and stroke colors, and a stroke width. Comparison is by value over these five fields.
 */
package app.maps

import androidx.annotation.ColorInt
import app.geo2.LatLngPoint

class MapPolygonOptions(
	val points: List<LatLngPoint>,
    val holesPoints: List<List<LatLngPoint>>,
	@ColorInt val fillColor: Int,
    @ColorInt val strokeColor: Int,
    val strokeWidth: Float,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapPolygonOptions) return false
        // List equality is element by element in order, so the same ring starting at a different
        // vertex compares unequal.
        if (points != other.points) return false
        if (holesPoints != other.holesPoints) return false
        if (fillColor != other.fillColor) return false
        if (strokeColor != other.strokeColor) return false
        if (strokeWidth.compareTo(other.strokeWidth) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = points.hashCode()
        result = 31 * result + holesPoints.hashCode()
        result = 31 * result + fillColor
        result = 31 * result + strokeColor
        result = 31 * result + strokeWidth.hashCode()
        // zIndex, always 0
        result = 31 * result
        return result
    }

    override fun toString(): String {
        return "MapPolygonOptions(points=$points, holesPoints=$holesPoints, fillColor=$fillColor, strokeColor=$strokeColor, strokeWidth=$strokeWidth, zIndex=0)"
    }
}
