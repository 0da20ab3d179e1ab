package app.geozone

import app.coroutine.PultSettings
import app.model.GeozoneItem
import app.orders4.GeozoneRepository

/**
 * The driver's geozone: the mode in use, shared by every screen, and the repository that loads
 * and saves the zone.
 */
class GeozoneHelper(
    val repository: GeozoneRepository,
    val pultSettings: PultSettings,
) {
    companion object {
        /** The geozone mode in use; NONE until one is chosen. */
        @JvmStatic
        @Volatile
        var currentMode: GeozoneItem = GeozoneItem.NONE

        val activeType: GeozoneItem get() = currentMode

        val currentGeozone: GeozoneItem get() = currentMode
    }
}
