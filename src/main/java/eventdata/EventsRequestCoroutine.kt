package eventdata

import api.ApiRepository
import app.cache.CacheKeys
import app.camera.CameraUtils
import app.di.DriverUtils
import app.key.ApiResult
import app.servers.RequestType
import app.state2.ApiResponse
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import app.util.date.DateFormats
import eventmodels.AmountEvent
import eventmodels.DriverEvent
import eventmodels.TextEvent
import eventresponses.EventsResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * One events request of [repository], run inside the caller's coroutine. [kind] 18 loads the
 * driver's violations (PULT_GET_BREACHES), kept in the details cache under that request type.
 */
class EventsRequestCoroutine(val repository: ApiRepository, val kind: Int) {

    suspend fun invoke(scope: CoroutineScope): Any = when (kind) {
        18 -> loadViolations()
        else -> throw IllegalArgumentException("Unknown events request $kind")
    }

    private suspend fun loadViolations(): EventsResponse {
        val type = RequestType.PULT_GET_BREACHES
        val call = repository.httpClient.newUpload(ApiResult.toRequestMeta(type), ApiResult.toRequest(repository, type))
        call.callback = CacheKeys.createDetails(type)
        return parseViolations(call.loadData())
    }

    companion object {
        /**
         * The entries in "data": one with "amount" is an AmountEvent, any other a TextEvent. An
         * entry whose "date" does not parse is kept undated; missing numbers read as 0.
         */
        @JvmStatic
        fun parseViolations(response: ApiResponse): EventsResponse {
            val json = (response as? SuccessResponse)?.data as JSONObject?
                ?: return EventsResponse(ResponseStatus.ERROR, CameraUtils.parseResponse(response), emptyList())
            val events = ArrayList<DriverEvent>()
            val array = json.optJSONArray("data") ?: JSONArray()
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i) ?: continue
                val date = DateFormats.dateFormatter.parseCalendar(item.optString("date"), DriverUtils.getLocalTimeZone())
                val text = item.optString("text")
                val kind = item.optInt("kind")
                val isNew = item.optInt("is_new") == 1
                events.add(
                    if (item.has("amount")) {
                        AmountEvent(text, kind, item.optInt("amount"), date, isNew)
                    } else {
                        TextEvent(text, kind, date, isNew)
                    }
                )
            }
            return EventsResponse(CameraUtils.parseStatus(json), CameraUtils.parseResponse(response), events)
        }
    }
}
