package stats

import kotlinx.coroutines.CoroutineScope

/**
 * The block launched on the statistics loader's scope: runs one statistics load. The kind parameter keeps
 * the callers' constructor form.
 */
class StatisticsLoadTask(
    private val loader: StatisticsLoader,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.load()
    }
}
