package app.geo2

import ru.alneria.sdk.coordinates.GeoPoint

/** Converts between the app's points and the 2GIS SDK's; xCoord is the latitude, yCoord the longitude. */
object GeoPointConverter {
    @JvmStatic
    fun toGeoPoint(point: LatLngPoint): GeoPoint = GeoPoint(point.xCoord, point.yCoord)

    @JvmStatic
    fun fromGeoPoint(point: GeoPoint): LatLngPoint = LatLngPoint(point.latitude.value, point.longitude.value)
}
