// Stand-in for the transform of kotlinx.coroutines' two-flow combine (a lambda in the library),
// that flow/CombinedFlow hands to jobs.CombineSupport: calls the combiner with the latest value of
// each of the two flows and emits its result to the collector.
package flow

import jobs.CombineSupport
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * [completion] is the slot a compiled suspend lambda has for its caller's continuation; the
 * caller passes none (null), and this transform takes its continuation on each call instead.
 */
class ContentState(
    combiner: Function3<*, *, *, *>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (DataCollector<*>, Array<Any?>) -> Unit {

    @Suppress("UNCHECKED_CAST")
    private val combiner = combiner as Function3<Any?, Any?, Any?, Any?>

    override suspend fun invoke(collector: DataCollector<*>, values: Array<Any?>) {
        val result = suspendCoroutineUninterceptedOrReturn<Any?> { c -> combiner.invoke(values[0], values[1], c) }
        CombineSupport.emitTo(collector, result)
    }
}
