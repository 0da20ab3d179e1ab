package app.orders2

import kotlinx.coroutines.CoroutineScope

/**
 * Tells [loader]'s listeners that its pre-orders changed. Kind 0, after a change that calls for a
 * reload (an inspection passed, the work status changed), reports a refresh started; any other
 * kind, after new distances were applied to the held orders, reports it finished. Both go through
 * [ShiftRefreshAction].
 */
class PoolLoaderTask(
    private val loader: LorvoDexLoader,
    continuation: Any?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            ShiftRefreshAction(loader).runStarted(scope)
        } else {
            ShiftRefreshAction(loader).runFinished(scope)
        }
    }
}
