/*
 * Immutable value pairing a point with a float zoom level.
 */
package app.maps

import android.support.v4.media.session.b_2
import app.geo2.LatLngPoint

data class NewLatLngZoom(
    val latLng: LatLngPoint,
    val zoom: Float
) : b_2()
