package app.maps

import android.support.v4.media.session.b_2
import app.geo2.Point2

/**
 * Data class: two instances with the same point and zoom compare equal.
 */
data class NewLatLngZoom(
    val latLng: Point2,
    val zoom: Float
) : b_2()
