package app.tasks

import app.model.result.StopReasonResult
import app.orders2.MessageModel
import app.orders2.LorvoDexLoader
import kotlinx.coroutines.CoroutineScope

/**
 * Reports why [loader] holds no pre-orders: emits [status] as a [StopReasonResult] on the loader's
 * updates, the way a finished load reports it.
 */
class StatusPostTask(
    private val loader: LorvoDexLoader,
    private val status: MessageModel,
    continuation: Any?,
    kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loader.updates.emit(StopReasonResult(status))
    }
}
