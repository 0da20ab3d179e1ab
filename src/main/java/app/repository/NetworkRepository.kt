package app.repository

import app.camera.CameraUtils
import app.di.DriverInfo
import app.key.ApiResult
import app.network2.NetworkClient2
import app.response.ResponseParser
import app.servers.RequestType
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import distance.DistanceItem
import geo.GeoPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import mapresults.DistanceResponse
import org.json.JSONArray
import org.json.JSONObject

class NetworkRepository(
    val httpClient: NetworkClient2,
    repositoryArgumentsProvider: DriverInfo
) : ApiResult(repositoryArgumentsProvider) {
    /**
     * Each repository creates its own ResponseParser store.
     */
    val store = ResponseParser()

    /** Scope the repository's requests run in, apart from the callers that start them. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The driving distances from [origin] to each of [points] (GET_DISTANCES): the origin goes as
     * "lat" / "lon" and the points as "lat:lon" joined with ";", in the order given. Each entry
     * of the answer's "data" names its point by "index", counted from 1, with the route's
     * "meters" and "seconds"; missing numbers read as 0.
     */
    suspend fun getDistances(origin: GeoPoint, points: List<GeoPoint>): DistanceResponse {
        val type = RequestType.GET_DISTANCES
        val query = toRequest(this, type)
        query.putString("lat", origin.latitude.toString())
        query.putString("lon", origin.longitude.toString())
        query.putString("points", points.joinToString(";") { "${it.latitude}:${it.longitude}" })
        val response = httpClient.newUpload(toRequestMeta(type), query).loadData()
        val json = (response as? SuccessResponse)?.data as JSONObject?
            ?: return DistanceResponse(ResponseStatus.ERROR, CameraUtils.parseResponse(response), emptyList())
        val items = ArrayList<DistanceItem>()
        val array = json.optJSONArray("data") ?: JSONArray()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            items.add(DistanceItem(item.optInt("index"), item.optInt("meters"), item.optInt("seconds")))
        }
        return DistanceResponse(CameraUtils.parseStatus(json), CameraUtils.parseResponse(response), items)
    }
}
