package app.map4

import app.map5.PaddingsUpdater
import app.maps.Paddings
import com.google.android.gms.maps.GoogleMap

/**
 * The paddings of a Google map: the current value, and the camera controllers that re-apply their
 * last update when it changes. Lock paddingsListener while reading or changing it.
 */
class PaddingsController(val map: GoogleMap) {

    @Volatile
    var paddings: Paddings = Paddings(0, 0, 0, 0)

    val paddingsListener: ArrayList<PaddingsUpdater> = ArrayList()
}
