/*
 * Immutable value pairing a bounds object with integer width, height and padding.
 */
package app.maps

import android.support.v4.media.session.b_2

data class NewLatLngBoundsWithSize(
    val latLngBounds: CameraPositionParcel,
    val width: Int,
    val height: Int,
    val padding: Int
) : b_2()
