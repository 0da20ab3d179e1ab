/*
 * Draws geozone data onto the map through the renderer the map view passes in. Mode 0 hands each
 * earlier marker to the renderer and clears the list. It then adds one centered pin per point,
 * each carrying the point's index, and stores the markers in activity.overlays. Any other mode
 * swaps activity.overlay for a new polygon built from the points, using the activity's fill and
 * stroke colors. Pin bitmaps are decoded on first use and cached on the activity for later calls.
 */
package app.ui.callbacks

import android.graphics.BitmapFactory
import app.firebase.media.MediaSessionHolder
import app.geo2.LatLngPoint
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.MapPolygonOptions as PolygonOptions2
import app.anchors.MarkerAnchor
import app.maps.render.MapRenderer
import app.startup.AndroidUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.activity.GeozoneActivity

// mode 0: redraws the point markers, otherwise redraws the zone polygon
class GeozoneMapCallback(
    val activity: GeozoneActivity,
    val points: List<LatLngPoint>,
    val mode: Int
) : (Any?) -> Unit {
    /** The form GeozoneActivity.showOrders uses: redraw the point markers. */
    constructor(activity: GeozoneActivity, points: List<LatLngPoint>) : this(activity, points, 0)

    /** The form GeozoneActivity.showRegions uses: redraw the zone polygon. */
    constructor(points: List<LatLngPoint>, activity: GeozoneActivity) : this(activity, points, 1)

    // The map view hands over its renderer untyped.
    override fun invoke(mapView: Any?) {
        // Any other object type throws a ClassCastException here.
        val map = mapView as MapRenderer
        when (mode) {
            0 -> {
                // Each marker kept from the previous call goes to renderMapObject before the list
                // is emptied. Afterwards overlays holds only this call's markers.
                for (overlay in activity.overlays) {
                    map.renderMapObject(overlay)
                }
                activity.overlays.clear()
                if (points.isNotEmpty()) {
                    for (index in points.indices) {
                        // Both pin bitmaps are decoded once and kept on the activity; new markers
                        // take iconNormal.
                        if (activity.iconNormal == null) {
                            activity.iconNormal = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_pin)
                        }
                        if (activity.iconSelected == null) {
                            activity.iconSelected = BitmapFactory.decodeResource(
                                activity.resources, R.drawable.ic_pin_selected
                            )
                        }
                        // The 0.5/0.5 anchor puts the pin's center on the point.
                        val marker = map.createMarker(
                            MarkerOptions2(
                                icon = activity.iconNormal!!,
                                position = points[index],
                                anchor = MarkerAnchor(0.5f, 0.5f)
                            )
                        )
                        // The marker carries its point's index, matching points[index].
                        marker.attachSession(MediaSessionHolder(index))
                        activity.overlays.add(marker)
                    }
                }
            }
            else -> {
                // a polygon needs at least three points
                if (points.size > 2) {
                    // The previous polygon is passed to drawCircleOverlay before the new one
                    // replaces it. With two or fewer points, the old polygon and overlay are left
                    // as they are.
                    activity.overlay?.let {
                        map.drawCircleOverlay(it)
                    }
                    activity.overlay = map.createCircle(
                        PolygonOptions2(
                            points = points,
                            holesPoints = emptyList(),
                            fillColor = activity.fillColor,
                            strokeColor = activity.strokeColor,
                            strokeWidth = AndroidUtils.dpToPx(dp = 1f).toFloat()
                        )
                    )
                }
            }
        }
    }
}
