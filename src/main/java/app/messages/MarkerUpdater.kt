package app.messages

import app.anchors.MarkerAnchor
import app.geo2.LatLngPoint
import app.maps.MapMarkerOptions
import app.maps.ZoomPosition
import app.maps.render.MapRenderer
import app.util4.AppHelpers
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment

/**
 * Map-ready job that puts the driver's car marker at [point], turned by [angle] degrees. With no
 * [marker] yet one is created with the driver's car picture and kept as the fragment's carMarker;
 * otherwise the existing one is moved and turned. [distance] is how far the car went since the
 * marker's last position, as the fragment measured it.
 */
class MarkerUpdater(
    private val marker: ZoomPosition?,
    private val fragment: MainMapFragment,
    private val point: LatLngPoint,
    private val distance: Float,
    private val angle: Long,
) : (Any?) -> Unit {
    override fun invoke(map: Any?) {
        val renderer = map as MapRenderer
        if (marker != null) {
            renderer.updateMarker(marker, position = point, rotation = angle.toFloat())
            return
        }
        // The picture needs a context; a detached fragment gets its marker on the next position.
        val context = fragment.context ?: return
        val options = MapMarkerOptions(
            icon = AppHelpers.getDriverMarker(context, 1.0f),
            position = point,
            rotation = angle.toFloat(),
            anchor = MarkerAnchor(0.5f, 0.5f),
        )
        fragment.carMarker = renderer.createMarker(options)
    }
}
