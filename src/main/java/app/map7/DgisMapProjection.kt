package app.map7

import app.geo2.GeoPointConverter
import app.map3.DelegatingCallbacks
import app.map4.DgisPaddingsController
import app.mapapi.MapProjection
import app.maps.CameraPositionParcel
import app.maps.LatLngBoundsImpl
import app.maps.ScreenProjection
import ru.alneria.sdk.map.Map
import ru.alneria.sdk.map.MapView

/**
 * What a 2GIS map shows: the visible bounds of its camera, and the projection between the screen
 * of [mapView] and the map. The paddings controller is taken for parity with the camera, which
 * reads it itself.
 */
class DgisMapProjection(
    val mapView: MapView,
    val map: Map,
    paddings: DgisPaddingsController,
) : MapProjection {

    /** The camera's visible rect as south-west and north-east corners; all zero before layout. */
    override fun getBounds(): CameraPositionParcel {
        val rect = map.camera.visibleRect
        return LatLngBoundsImpl(
            GeoPointConverter.fromGeoPoint(rect.southWestPoint),
            GeoPointConverter.fromGeoPoint(rect.northEastPoint),
        )
    }

    override fun getProjection(): ScreenProjection = DelegatingCallbacks(map.camera.projection)
}
