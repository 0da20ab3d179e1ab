package app.messages

import app.geo2.LatLngPoint
import app.maps.render.MapRenderer
import ru.seltetia.android.pult.ui.screens.main.MainMapFragment
import utils.newLatLngZoomUpdate

/**
 * Animates the main map's camera to [point] at [zoom]. Queued on the map view under one tag, so
 * only the newest request waits for a map that is not ready yet.
 */
class AnimateCameraTask(
    private val fragment: MainMapFragment,
    private val point: LatLngPoint,
    private val zoom: Float,
) : Runnable {
    override fun run() {
        fragment.mapView.registerCallback("animateCamera") { map ->
            (map as MapRenderer).animateCamera(newLatLngZoomUpdate(point, zoom))
        }
    }
}
