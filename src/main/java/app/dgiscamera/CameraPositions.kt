package app.dgiscamera

import app.geo2.LatLngPoint
import ru.alneria.sdk.coordinates.GeoPoint
import ru.alneria.sdk.map.CameraPosition

/** Builds DGis camera positions from the app's points. */
object CameraPositions {

    /** [position] moved to [point]; zoom, tilt and bearing stay as they were. */
    @JvmStatic
    fun withPoint(position: CameraPosition, point: LatLngPoint): CameraPosition =
        position.copy(point = GeoPoint(point.latitude, point.longitude))
}
