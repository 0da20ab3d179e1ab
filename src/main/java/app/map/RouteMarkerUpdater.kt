/*
 * Keeps the label bitmaps of direction-tagged route markers on whichever side of the marker fits
 * on screen. updateMarkers walks the tracked markers and handles only those whose token is a
 * DirectedLocationTag with images registered under its location's hash. It asks chooseSide for a
 * side, and only when that side differs from the tag's current one does it store the new side on
 * the tag and swap the icon and anchor taken from sideLayout. Nothing happens until map is set.
 */
package app.map

import android.graphics.Bitmap
import app.anchors.MarkerAnchor
import app.firebase.media.DirectedLocationTag
import app.geo2.LatLngPoint
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import app.markers.MarkerUpdater
import app.util4.ImagePair
import app.util4.MainTab

class RouteMarkerUpdater : MarkerUpdater {
    var map: MapRenderer? = null
    val markers = ArrayList<ZoomPosition>()
    /**
     * Left and right label images, keyed by the hashCode of a tag's location. Markers without an
     * entry are skipped.
     */
    val sideBitmaps = HashMap<Int, ImagePair>()

    override fun updateMarkers() {
        val map = map ?: return
        markers.forEach { marker ->
            val parcel1 = marker.sessionToken
            if (parcel1 !is DirectedLocationTag) return@forEach
            val id = parcel1.location.hashCode()
            val oldBitmaps = sideBitmaps[id] ?: return@forEach
            val direction = chooseSide(oldBitmaps, marker.position)
            // A null side means no change is wanted, and an unchanged side avoids a redundant
            // updateMarker call.
            if (direction == null || direction == parcel1.direction) return@forEach
            parcel1.direction = direction
            val (newBitmap, newAnchorX, newAnchorY) = sideLayout(oldBitmaps, direction)
            map.updateMarker(marker, anchor = MarkerAnchor(newAnchorX, newAnchorY), icon = newBitmap)
        }
    }

    fun chooseSide(images: ImagePair, markerPosition: LatLngPoint): MainTab? {
        val mapView = map ?: return null
        val locationSource = (if (mapView.isReady()) mapView.locationSource else null) ?: return null
        val controller = mapView.mapController
        val containsMarker = locationSource.containsPosition(markerPosition)
        // Markers outside the location source's area keep their current side.
        if (!containsMarker) return null

        val markerX = controller.toScreenLocation2(markerPosition)?.x ?: return null
        val currentPosition = locationSource.getCurrentPosition()
        val carX = controller.toScreenLocation2(currentPosition)?.x ?: return null

        // Checks on which side of the marker the label still fits on screen
        val preferRight = markerX + images.right.width < carX
        val preferLeft = markerX - images.left.width > 0

        // Example: markerX 100, right width 80, carX 300, left width 60 gives 180 < 300 and 40 >
        // 0, so both sides fit and the side stays as it is. If only the left fits, the result is
        // LEFT; in every other case it is RIGHT, even when neither side fits.
        if (preferRight && preferLeft) return null

        return if (preferLeft) MainTab.LEFT else MainTab.RIGHT
    }

    companion object {
        @JvmStatic
        fun sideLayout(images: ImagePair, side: MainTab): Triple<Bitmap, Float, Float> =
                if (side == MainTab.RIGHT) {
                    val anchor = images.rightAnchor
                    Triple(images.right, anchor.first, anchor.second)
                } else {
                    val anchor = images.leftAnchor
                    Triple(images.left, anchor.first, anchor.second)
                }
    }
}
