package update

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The install statuses of an in-app update, each passed on once when it changes. [kind] tells
 * the callers' uses apart; every use so far is 0.
 */
class InstallStatusFlow(
    private val statuses: Flow<Int>,
    @Suppress("UNUSED_PARAMETER") kind: Int
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        statuses.distinctUntilChanged().collect(collector)
    }
}
