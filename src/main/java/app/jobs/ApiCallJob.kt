package app.jobs

import app.data.result.StatusResult
import app.driver.track.ActionLambda
import app.orders4.CallRepository
import app.orders4.WorkRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Request block that a repository runs on its own dispatcher through withContext; [kind] selects
 * the request and [repository], [first] and [second] hold its arguments. The caller picks [T], the
 * type its kind hands back.
 *
 * Kind 6 sends a message to support (CallRepository, category, text) and hands back whether the
 * server took it, as a [Result]. Kind 7 bids a price of the auction order viewer's own (WorkRepository,
 * the order's key, the price): the same request as taking the order at its price, without its hash.
 */
class ApiCallJob<T>(
    private val repository: Any?,
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> T {

    override suspend fun invoke(scope: CoroutineScope): T {
        val result: Any? = when (kind) {
            6 -> sendSupportMessage(repository as CallRepository, first as Int, second as String)
            7 -> ActionLambda(repository as WorkRepository, first as String, second as Int, null).invoke(null)
            else -> throw IllegalStateException("ApiCallJob: no request for kind $kind")
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * The text goes with the category as the support topic and no title. A failed send is a
     * success holding false, so the caller marks the message as not sent.
     */
    private suspend fun sendSupportMessage(repository: CallRepository, category: Int, text: String): Result<Boolean> {
        val result = ActionLambda(repository, text, "", category).invoke(null) as StatusResult
        return Result.success(result.isOk)
    }
}
