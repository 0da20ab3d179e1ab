// Stand-in for the constraint-state listener WorkManager 2.10's network-request constraint hands
// its callbacks (not in the served work-runtime 2.9.1). Used by C6.l_2 (kind 14, made with kind 1).
package Q2

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope

/**
 * The first state a callback reports cancels the timeout [job] (which would otherwise report the
 * constraint as not met), and every state is sent to [producer]; a closed channel drops it.
 */
class F_2(
    kind: Int,
    private val job: Job,
    private val producer: ProducerScope<Any?>,
) : (Any?) -> Unit {
    override fun invoke(state: Any?) {
        job.cancel(null)
        producer.trySend(state)
    }
}
