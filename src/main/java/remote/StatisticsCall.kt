package remote

import app.data.result.ExtendedStatusResult
import app.key.ApiResult
import app.orders4.TcpRequestHandler
import app.servers.RequestType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import stats.StateRecord

/**
 * Sends one batch of usage statistics (SEND_STATISTICS): the [events] gathered since the last
 * batch as a JSON array under "events", the pending command's [name] and [payload] when there is
 * one, the last recorded [state] as a JSON object under "state" when there is one, and whether
 * collecting is [enabled] (1 or 0). The continuation parameter keeps the callers' constructor
 * form; the continuation is supplied when the block is invoked.
 */
class StatisticsCall(
    private val repository: TcpRequestHandler,
    private val events: List<String>,
    private val payload: String?,
    private val name: String?,
    private val state: StateRecord?,
    private val enabled: Boolean,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = send()

    suspend fun send(): ExtendedStatusResult {
        val type = RequestType.SEND_STATISTICS
        val query = ApiResult.toRequest(repository, type)
        query.putString("events", JSONArray(events).toString())
        if (!name.isNullOrEmpty()) {
            query.putString("name", name)
            query.putString("payload", payload.orEmpty())
        }
        if (state != null) {
            val json = JSONObject()
            json.put("id", state.id)
            json.put("count", state.count)
            json.put("time", state.time)
            json.put("label", state.label)
            query.putString("state", json.toString())
        }
        query.putInt("enabled", if (enabled) 1 else 0)
        return repository.requestWithDefaults(type, query)
    }
}
