package app.map4

import app.map5.PaddingsUpdater
import app.maps.Paddings
import ru.alneria.sdk.map.Map

/**
 * The paddings of a 2GIS map: the current value, and the camera controllers that re-apply their
 * last update when it changes. Lock paddingsListener while reading or changing it.
 */
class DgisPaddingsController(val map: Map) {

    @Volatile
    var padding2: Paddings = Paddings(0, 0, 0, 0)

    val paddingsListener: ArrayList<PaddingsUpdater> = ArrayList()
}
