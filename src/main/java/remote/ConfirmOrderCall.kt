package remote

import app.api.response.DetailedResponse
import app.data.result.ExtendedStatusResult
import app.error.TypedException
import app.orders4.WorkRepository
import app.servers.RequestType
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sends the driver's confirmation of an offered order as [type] (CONFIRM_ORDER_DEFAULT,
 * CONFIRM_ORDER_F2 or CONFIRM_ORDER_ON_TOMORROW): the order id under "status" and its version
 * under "up_v", as the other confirm requests send them, with the order's timestamp, and its note
 * and tag when they are not empty. The continuation parameter keeps the callers' constructor
 * form; the continuation is supplied when the block is invoked.
 */
class ConfirmOrderCall(
    private val repository: WorkRepository,
    private val type: RequestType,
    private val orderId: Long,
    private val revision: Int,
    private val note: String?,
    private val timestamp: Long,
    private val tag: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? = send()

    suspend fun send(): ExtendedStatusResult {
        val query = repository.toRequest(type)
        query.putLong("status", orderId)
        query.putInt("up_v", revision)
        query.putLong("timestamp", timestamp)
        if (!note.isNullOrEmpty()) {
            query.putString("note", note)
        }
        if (!tag.isNullOrEmpty()) {
            query.putString("tag", tag)
        }
        val result = repository.requestWithDefaults(type, query)
        // The order screens count only a DetailedResponse as accepted; a refusal keeps its error.
        return if (result.isOk) DetailedResponse(result.status, result.error as? TypedException, result.errorCode, result.fromCache, null, null) else result
    }
}
