package app.orders4

import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.servers.RequestType
import id.TrackPoint
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the driver's position (SEND_COORDINATES). The request carries the last known location as
 * every request does; a given [latitude] and [longitude] (with [speed], 0 when null) are sent in
 * its place. [points] go as "crds", "latitude,longitude,seconds" joined by ';', left out when
 * empty. With [retry] the request is tried twice, otherwise once.
 */
class SendCoordinatesLambda(
    private val repository: TcpRequestHandler,
    private val points: List<TrackPoint>,
    private val latitude: Double?,
    private val longitude: Double?,
    private val speed: Float?,
    private val retry: Boolean,
) : suspend (CoroutineScope) -> ExtendedStatusResult {

    override suspend fun invoke(scope: CoroutineScope): ExtendedStatusResult {
        val type = RequestType.SEND_COORDINATES
        val query = ApiResult.toRequest(repository, type)
        if (latitude != null && longitude != null) {
            ApiResult.putCoordinates(query, latitude, longitude, speed ?: 0f)
        }
        if (points.isNotEmpty()) {
            query.putString(
                "crds",
                points.joinToString(";") { it.latitude.toString() + "," + it.longitude + "," + it.timestamp / 1000L }
            )
        }
        return repository.requestWithDefaults(type, query, attempts = if (retry) 2 else 1)
    }
}
