package app.geozone

import app.coroutine.PultSettings
import app.geo2.Point2
import app.model.GeozoneItem
import app.orders4.GeozoneRepository
import app.orders4.SendCommandLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The driver's geozone: the mode in use, shared by every screen, and the repository that loads
 * and saves the zone.
 */
class GeozoneHelper(
    val repository: GeozoneRepository,
    val pultSettings: PultSettings,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Sends [point] as the driver's home, the zone of the GO_HOME mode ("lat,lon"), without
     * waiting for the answer.
     */
    fun setHomePoint(point: Point2) {
        scope.launch {
            SendCommandLambda(0, repository, GeozoneItem.GO_HOME.code, 0, listOf("${point.latitude},${point.longitude}")).run()
        }
    }

    companion object {
        /** The geozone mode in use; NONE until one is chosen. */
        @JvmStatic
        @Volatile
        var currentMode: GeozoneItem = GeozoneItem.NONE

        val activeType: GeozoneItem get() = currentMode

        val currentGeozone: GeozoneItem get() = currentMode
    }
}
