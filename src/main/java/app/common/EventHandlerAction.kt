package app.common

import api.response.ResponseWrapper
import app.data.result.ExtendedStatusResult
import kotlinx.coroutines.launch

internal class EventHandlerAction(
    private val kind: Int,
    private val event: Any,
    private val owner: WorkEventCoordinator,
) {
    /**
     * Kind 0 handles the response in the calling coroutine; other kinds launch kind 0 of
     * MessageDispatchLambda without waiting for it.
     */
    suspend fun run() {
        when (kind) {
            0 -> owner.handleResponse((event as ResponseWrapper<*>).response as ExtendedStatusResult)
            else -> {
                val response = (event as ResponseWrapper<*>).response as ExtendedStatusResult
                owner.scope.launch {
                    MessageDispatchLambda(owner, response, 0).invoke(this)
                }
            }
        }
    }
}
