package app.links

import app.api.response.ClientResponse
import app.key.ApiResult
import app.network3.ResponseParser
import app.orders4.WorkRepository
import app.servers.RequestType
import app.state2.ResponseStatus
import app.state2.SuccessResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import kotlin.coroutines.Continuation

/**
 * Asks the server for the link of order [orderId] (GET_LINK), [flag] sent as "isc" the way the
 * order's phone request sends it; answers a [ClientResponse] whose [ClientResponse.link] holds the
 * URL, or an ERROR result when the answer is not a JSON success.
 */
class LinkRequestTask(
    private val repository: WorkRepository,
    private val flag: Boolean,
    private val orderId: Long,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> ClientResponse {

    override suspend fun invoke(scope: CoroutineScope): ClientResponse {
        val type = RequestType.GET_LINK
        val builder = repository.createQuery(type)
        builder.putLong("order_id", orderId)
        builder.putInt("isc", if (flag) 1 else 0)
        val response = repository.apiClient.newCall(ApiResult.toRequestMeta(type), builder).loadData()
        val data = (response as? SuccessResponse)?.data as JSONObject?
        if (data != null) {
            val url = data.optJSONObject("link")?.optString("url") ?: data.optString("url")
            return ClientResponse(
                ResponseParser.parseStatus(data),
                ResponseParser.parseError(data),
                null,
                if (url.isNotEmpty()) ClientResponse.Link(url) else null
            )
        }
        return ClientResponse(ResponseStatus.ERROR, ResponseParser.errorOf(response), null)
    }
}
