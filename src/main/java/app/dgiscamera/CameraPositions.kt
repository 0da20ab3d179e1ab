package app.dgiscamera

import app.geo2.Point2
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.CameraPosition

/** Builds DGis camera positions from the app's points. */
object CameraPositions {

    /** [position] moved to [point]; zoom, tilt and bearing stay as they were. */
    @JvmStatic
    fun withPoint(position: CameraPosition, point: Point2): CameraPosition =
        position.copy(point = GeoPoint(point.latitude, point.longitude))
}
