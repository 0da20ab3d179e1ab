/*
 * Sends the order's running totals and recorded track with QUANETRO_RESTORE_STATE_AND_GET_TERIFFS
 * and returns the request's result. The check key is always 1.
 */
package app.orders4

import app.key.ApiResult
import app.servers.RequestType
import id.TrackPoint

class UploadCoordinatesJob(

    private val repository: QuanetroRepository,
    private val totalSum:Int,
    private val totalDist: Long,
    private val orderId:Long,
    private val upVersion:Int,
    private val mDist: Boolean,
    private val coordinates: List<TrackPoint>,
) {
    suspend operator fun invoke() = run {
        val r = ApiResult.toRequest(repository, RequestType.QUANETRO_RESTORE_STATE_AND_GET_TERIFFS
        ).apply {
            putInt("total_sum", totalSum)
            putLong("total_dist", totalDist)
            putLong("ID_ORDER", orderId)
            putInt("check", 1)
            putInt("up_v", upVersion)
            if (mDist) {
                putInt("m_dist", 1)
            }
            if (coordinates.isNotEmpty()) {
                // entries "latitude,longitude,seconds" joined by ';'
                var coords = ""
                for (crd in coordinates) {
                    // The ';' goes before every entry but the first. Two points with timestamps
                    // 2000 and 5000 give "lat1,lon1,2;lat2,lon2,5" with no trailing separator, and
                    // an empty list omits crds.
                    if (coords.isNotEmpty()) {
                        coords += ";"
                    }
                    coords += crd.latitude.toString() + "," + crd.longitude + "," + crd.timestamp / 1000L
                }
                putString("crds", coords)
            }
        }
        // Passes attempts = 2 to requestWithDefaults in place of its default.
        repository.requestWithDefaults(
            RequestType.QUANETRO_RESTORE_STATE_AND_GET_TERIFFS, r, attempts = 2
        )
    }
}
