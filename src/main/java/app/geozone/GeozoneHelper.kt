package app.geozone

import app.api.response.ZoneResponse
import app.camera.CameraUtils
import app.coroutine.PultSettings
import app.data.result.StatusResult
import app.driver2.ApiResponseParser2
import app.geo2.LatLngPoint
import app.model.GeozoneItem
import app.orders4.GeozoneRepository
import app.key.ApiResult
import app.orders4.SendCommandLambda
import app.servers.RequestType
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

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
     * Sends [point] as the driver's home, the zone of the GO_HOME mode ("lat:lon"), without
     * waiting for the answer.
     */
    fun setHomePoint(point: LatLngPoint) {
        scope.launch {
            SendCommandLambda(0, repository, GeozoneItem.GO_HOME.code, 0, listOf("${point.latitude}:${point.longitude}")).run()
        }
    }

    /**
     * Loads the driver's current zone and mode. An OK answer gives a [ZoneResponse] with the zone's
     * corners ("geozone") and the mode the server reports ("zm"); any other answer its status.
     */
    suspend fun load(): StatusResult = withContext(repository.dispatchers.io) {
        val type = RequestType.GET_CURRENT_GEOZONE
        val response = repository.httpClient.newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type)).loadData()
        val json = (response as? SuccessResponse)?.body as? JSONObject
        if (json != null && CameraUtils.parseStatus(json) == ResponseStatus.OK) {
            ZoneResponse(null, null, ApiResponseParser2.parseGeozones(json), json.optInt("zm", 0))
        } else {
            CameraUtils.parseResult(response)
        }
    }

    /**
     * Switches the geozone mode on the server to [code] ("zm"). On success the mode in use becomes
     * the item with that code.
     */
    suspend fun fetchZones(code: Int): StatusResult = withContext(repository.dispatchers.io) {
        val type = RequestType.SET_GEOZONE_AREA
        val request = ApiResult.toRequest(repository, type)
        request.putInt("zm", code)
        val result = CameraUtils.parseResult(repository.httpClient.newUpload(ApiResult.toRequestMeta(type), request).loadData())
        if (result.isOk) {
            GeozoneItem.values().firstOrNull { it.code == code }?.let { currentMode = it }
        }
        result
    }

    /**
     * Sends [points] as the driver's zone with the mode [code] ("zm"), trying up to [retryCount]
     * times. The corners go as "lat:lon", the form the zone is loaded in. On success the mode in
     * use becomes the item with that code.
     */
    suspend fun sendZone(retryCount: Int, points: List<LatLngPoint>, code: Int): StatusResult {
        val result = SendCommandLambda(0, repository, code, retryCount, points.map { "${it.latitude}:${it.longitude}" }).run() as StatusResult
        if (result.isOk) {
            GeozoneItem.values().firstOrNull { it.code == code }?.let { currentMode = it }
        }
        return result
    }

    /**
     * Takes the geozone mode the server reports ("zm") as the mode in use; a value no item
     * reports gives NONE.
     */
    fun applyRadius(zoneIndex: Int) {
        currentMode = GeozoneItem.values().firstOrNull { it.zoneIndex == zoneIndex } ?: GeozoneItem.NONE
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
