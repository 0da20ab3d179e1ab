package app.maputil

import app.anchors.MarkerAnchor
import app.geo2.GeoPointConverter
import app.geo2.LatLngPoint
import app.map3.ItemSnapshot
import app.maps.Paddings
import app.clustering.ClusterItem
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.Anchor
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.Padding
import ru.alneria.sdk.map.Zoom

/** Turns the app's map values into the 2GIS SDK's. */
object MapConverters {
    /** The same icon point, as fractions of the icon's width and height. */
    fun toAnchor(anchor: MarkerAnchor): Anchor = Anchor(anchor.x, anchor.y)

    /** The same free space at each edge, in screen pixels. */
    fun toPadding(paddings: Paddings): Padding =
        Padding(paddings.left, paddings.top, paddings.right, paddings.bottom)

    /** Each point as latitude (xCoord) and longitude (yCoord), in the same order. */
    fun toGeoPoints(points: List<LatLngPoint>): List<GeoPoint> =
        points.map(GeoPointConverter::toGeoPoint)

    /** The SDK's point as the app's, latitude first. */
    fun toLatLng(point: GeoPoint): LatLngPoint = GeoPointConverter.fromGeoPoint(point)

    fun toGeoPoint(point: LatLngPoint): GeoPoint = GeoPointConverter.toGeoPoint(point)

    /** [position] moved to [target] and set to [zoom]; a null leaves that part as it is. */
    fun computePosition(position: CameraPosition, target: LatLngPoint?, zoom: Float? = null): CameraPosition =
        position.copy(
            point = target?.let(GeoPointConverter::toGeoPoint) ?: position.point,
            zoom = zoom?.let(::Zoom) ?: position.zoom
        )

    /** The cluster as the renderer draws it on the 2GIS map: its anchor, members and size. */
    fun toMapCluster(cluster: ClusterItem): ItemSnapshot =
        ItemSnapshot(cluster.position, cluster.items(), cluster.size(), 0)
}
