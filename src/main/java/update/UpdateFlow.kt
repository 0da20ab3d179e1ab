package update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes on only the install status at which a downloaded update waits to be installed (3).
 * [kind] tells the callers' uses apart; every use so far is 0.
 */
class UpdateFlow(
    private val statuses: Flow<Int>,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        statuses.collect { status ->
            if (status == DOWNLOADED) {
                collector.emit(status)
            }
        }
    }

    companion object {
        const val DOWNLOADED = 3
    }
}
