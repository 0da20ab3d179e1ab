/*
 * Places gas station markers for its owner fragment on a map renderer. Kind 0 draws markers
 * already queued in owner.markers and clears the queue, while any other kind creates one marker
 * per city address point and adds it to that queue. When the driver's last location is known, the
 * camera is then animated to fit every station plus the driver, sized to the parent map view when
 * its size is known.
 */
package app.callbacks

import android.graphics.BitmapFactory
import android.util.Size
import app.utils.AppUtils
import app.geo2.LatLngPoint
import app.firebase.media.LocationTag
import app.location4.LocationTracker
import app.maps.LatLngBoundsBuilder
import app.maps.MapMarkerOptions as MarkerOptions2
import app.maps.NewLatLngBoundsWithSize
import app.maps.ZoomPosition
import app.anchors.MarkerAnchor
import app.maps.render.MapRenderer
import utils.MiscUtils
import app.common2.CityLocations
import app.startup.AndroidUtils
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

class MarkerLayerAction(
    private val owner: GasStationsFragment,
    private val kind: Int,
) : (MapRenderer) -> Unit {
    override fun invoke(map: MapRenderer) {
        when (kind) {
            0 -> {
                owner.markers.forEach { map.drawMarker(it as ZoomPosition) }
                owner.markers.clear()
            }

            else -> {
                // This value is used only as the padding around the fitted bounds: 15 dp,
                // converted to pixels.
                val defaultZoom = 15f
                val location = LocationTracker.lastLocation
                val driverPoint = location?.let { AppUtils.toPoint(it, -1) }
                val bounds = LatLngBoundsBuilder()
                // Empty bounds: the first included point defines them.
                bounds.south = Double.POSITIVE_INFINITY
                bounds.north = Double.NEGATIVE_INFINITY
                bounds.west = Double.NaN
                bounds.east = Double.NaN
                // Each entry pairs a label with a position; the label and position are attached to
                // the marker as its LocationTag.
                val entries = CityLocations.addressPoints as ArrayList<Pair<String, LatLngPoint>>
                var point: LatLngPoint
                for (entry in entries) {
                    val marker = map.createMarker(
                        MarkerOptions2(
                            BitmapFactory.decodeResource(owner.resources, R.drawable.ic_gas_station),
                            entry.second,
                            anchor = MarkerAnchor(0.5f, 0.5f),
                        ),
                    )
                    marker.attachSession(LocationTag(entry.first, entry.second))
                    owner.markers.add(marker)
                    // Points are added to the bounds only when the driver is located, because the
                    // camera moves only in that case.
                    if (driverPoint != null) {
                        point = entry.second
                        bounds.include(point)
                    }
                }
                if (driverPoint != null) {
                    bounds.include(driverPoint)
                    val parent = owner.getParentFragment()
                    val mapFragment = parent as? MainMapFragment
                    // A zero width or height, as before layout, gives null and selects the bounds
                    // update without an explicit size.
                    val mapSize = mapFragment?.let {
                        val width = it.mapView.width
                        val height = it.mapView.height
                        if (width > 0 && height > 0) Size(width, height) else null
                    }
                    val boundsBuilder = bounds.build()
                    val padding = AndroidUtils.dpToPx(defaultZoom)
                    // Example: with a 1080×1920 map view, the bounds are fitted into that size,
                    // leaving the padding at each edge.
                    val update = if (mapSize != null) {
                        NewLatLngBoundsWithSize(boundsBuilder, mapSize.width, mapSize.height, padding)
                    } else {
                        MiscUtils.newLatLngBoundsUpdate(boundsBuilder, padding)
                    }
                    map.animateCamera(update)
                }
            }
        }
    }
}
