/*
 * Wraps a Maps SDK Polygon as a MapPolygon. Two wrappers are equal, and hash alike, exactly when
 * they hold equal polygons.
 */
package app.maps4

import app.maps.MapPolygon
import com.google.android.gms.maps.model.Polygon

class GooglePolygon constructor(val polygon: Polygon) : MapPolygon {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as GooglePolygon
        if (polygon != other.polygon) return false
        return true
    }

    override fun hashCode():Int= polygon.hashCode()

}
