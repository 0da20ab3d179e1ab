package app.map4

import android.content.Context
import android.os.Bundle
import app.map6.CustomMapView
import app.maps.MapViewOptions
import app.maps2.MapReadyCallback
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

/** A Google map view; the map starts at the options' camera position, in their style. */
class HolderGoogle(context: Context, options: MapViewOptions?) : MapHolder(
    CustomMapView(context, GoogleMapOptions().apply {
        options?.cameraPosition?.let {
            camera(CameraPosition(LatLng(it.target.xCoord, it.target.yCoord), it.zoom, it.tilt, it.bearing.toFloat()))
        }
        options?.backgroundColor?.let { backgroundColor(it) }
    }).apply { styleConfig = options }
) {

    init {
        (holder as CustomMapView).getMapAsync(MapReadyCallback(this))
    }

    override fun saveState(outState: Bundle) {
        (holder as CustomMapView).onSaveInstanceState(outState)
    }
}
