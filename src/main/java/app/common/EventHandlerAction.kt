package app.common

import api.response.ResponseWrapper
import kotlinx.coroutines.launch

internal class EventHandlerAction(
    private val kind: Int,
    private val event: Any,
    private val owner: WorkEventCoordinator,
) {
    /**
     * Kind 0 handles the response in the calling coroutine; other kinds launch ResponseEventAction
     * without waiting for it.
     */
    suspend fun run() {
        when (kind) {
            0 -> owner.handleResponse((event as ResponseWrapper<*>).response)
            else -> {
                val response = (event as ResponseWrapper<*>).response
                owner.scope.launch {
                    ResponseEventAction(0, response, owner).run()
                }
            }
        }
    }
}
