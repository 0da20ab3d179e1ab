/*
 * Joins the accumulated track points into one string and sends it as a QUANETRO_SEND_LOC_PART
 * request. The request also carries the order id and pack id and is tried up to maxAttempts times.
 */
package app.orders4

import app.key.ApiResult
import app.servers.RequestType
import id.TrackPoint

class LocationSendTask(val repository: QuanetroRepository, val locationAccumulator: ArrayList<TrackPoint>, private val orderId: Long, val crdsId: String, val maxAttempts: Int) {

    suspend fun sendLocations(): Any? {
        val typApi = RequestType.QUANETRO_SEND_LOC_PART
        val q = ApiResult.toRequest(repository, typApi)

        // Two points give "lat,lon,t,w;lat,lon,t,w", where t is the timestamp divided by 1000 and
        // w is 1 for weighted. An empty list sends an empty string.
        var crdsStr = ""
        for (li in locationAccumulator) {
            if (crdsStr.isNotEmpty()) {
                crdsStr += ";"
            }
            crdsStr += li.latitude.toString() + "," + li.longitude.toString() + "," + (li.timestamp / 1000) + "," + (if (li.weighted) 1 else 0)
        }

        q.putLong("ID_ORDER", orderId)
        q.putString("crds", crdsStr)
        q.putString("crds_id", crdsId)
        return repository.requestWithDefaults(typApi, q, maxAttempts = maxAttempts)
    }
}
