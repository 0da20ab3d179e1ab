package app.maputil

import app.anchors.Anchor2
import app.geo2.Point2
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.Anchor

/** Turns the app's map values into the 2GIS SDK's. */
object MapConverters {
    /** The same icon point, as fractions of the icon's width and height. */
    fun toAnchor(anchor: Anchor2): Anchor = Anchor(anchor.x, anchor.y)

    /** Each point as latitude (xCoord) and longitude (yCoord), in the same order. */
    fun toGeoPoints(points: List<Point2>): List<GeoPoint> =
        points.map { GeoPoint(it.xCoord, it.yCoord) }
}
