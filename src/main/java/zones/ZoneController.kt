package zones

import filters.ZoneFilter
import geo.GeoPoint
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Drives a zone map: [filter] carries the filter the user picked, and [showZones] hands a zone
 * outline of a given type to [display].
 */
class ZoneController(
    val settings: ZoneSettings,
    private val display: (type: Int, points: List<GeoPoint>) -> Unit,
) {
    val filter = MutableSharedFlow<ZoneFilter>(replay = 1)

    fun showZones(type: Int, points: List<GeoPoint>) {
        display(type, points)
    }
}
