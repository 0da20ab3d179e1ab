package app.map4

import android.content.Context
import android.os.Bundle
import app.callbacks1.MapReadyCallback
import app.geo2.GeoPointConverter
import app.map3.CustomMapView
import app.maps.MapViewOptions
import ru.alneria.sdk.map.Bearing
import ru.alneria.sdk.map.CameraPosition
import ru.alneria.sdk.map.MapOptions
import ru.alneria.sdk.map.Tilt
import ru.alneria.sdk.map.Zoom

/** A 2GIS map view; the map starts at the camera position the options give. */
class Holder2Gis(context: Context, options: MapViewOptions?) : MapHolder(
    CustomMapView(context, MapOptions().apply {
        options?.cameraPosition?.let {
            position = CameraPosition(
                GeoPointConverter.toGeoPoint(it.target), Zoom(it.zoom), Tilt(it.tilt), Bearing(it.bearing)
            )
        }
    })
) {

    init {
        (holder as CustomMapView).getMapAsync(MapReadyCallback(this, 1))
    }

    /** The 2GIS view is rebuilt from its options, so it writes no state of its own. */
    override fun saveState(outState: Bundle) = Unit
}
