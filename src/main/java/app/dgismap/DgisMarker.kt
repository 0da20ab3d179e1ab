package app.dgismap

import android.support.v4.media.session.b_2
import app.geo2.LatLngPoint
import app.maps.ZoomPosition
import ru.alneria.sdk.map.Marker

/**
 * A 2GIS marker behind the engine-neutral marker handle. Equality and the hash come from the
 * wrapped Marker, so two wrappers of one marker match. The session is kept in the marker's
 * userData, and zoom reports the icon's map direction, as the Google marker reports its rotation.
 */
data class DgisMarker(val marker: Marker) : ZoomPosition {

    override fun getPosition(): LatLngPoint =
        LatLngPoint(marker.position.latitude.value, marker.position.longitude.value)

    override fun getZoom(): Float = marker.iconMapDirection?.value?.toFloat() ?: 0f

    override fun attachSession(token: b_2) {
        marker.userData = token
    }

    override fun getSessionToken(): Any? = marker.userData
}
