package app.balance

import app.barriers.BarriersViewModel
import app.geo2.Point2
import kotlin.coroutines.Continuation

/**
 * Runs one of several suspend blocks, selected by [kind], on [target] and [argument]. The
 * continuation parameter keeps the callers' constructor signatures; the continuation is supplied
 * when the block is invoked. A target or argument of the wrong type for the kind throws
 * ClassCastException.
 */
class PultCoroutineTask(
    private val target: Any?,
    private val argument: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Kind 3 looks up the barrier nearest to the point in argument and keeps it on the view model,
     * null when none is close enough.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        when (kind) {
            else -> {
                val viewModel = target as BarriersViewModel
                viewModel.nearestBarrier = viewModel.findNearestBarrier(argument as Point2)
            }
        }
        return Unit
    }
}
