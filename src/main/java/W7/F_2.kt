package W7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine builders for blocks written as suspend lambda classes (a SuspendLambda that is a
 * Function2 of scope and continuation), which the builders of kotlinx.coroutines take only as
 * suspend function types.
 */
object F_2 {

    @Suppress("UNCHECKED_CAST")
    private fun <T> asBlock(block: Any): suspend CoroutineScope.() -> T =
        block as suspend CoroutineScope.() -> T

    /**
     * Launches [block] in [scope]. Bit 0 of [mask] leaves out [context] and bit 1 [start], as a
     * call without those arguments does; a null argument is left out too.
     */
    @JvmStatic
    fun h(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int): Job {
        val launchContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val launchStart = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        return scope.launch(launchContext, launchStart, asBlock<Unit>(block))
    }

    /**
     * Starts [block] in [scope] for its result.
     */
    @JvmStatic
    fun a(scope: CoroutineScope, block: Any): Deferred<Any?> = scope.async(block = asBlock<Any?>(block))

    /**
     * Runs [block] in [context] and returns its result, suspending the caller until then.
     */
    @JvmStatic
    @JvmName("withContextSuspending")
    suspend fun k(context: CoroutineContext, block: Any): Any? = withContext(context, asBlock<Any?>(block))

    /**
     * The same for a hand-written state machine: the caller passes itself as [continuation] and
     * gets either the result or COROUTINE_SUSPENDED, in which case [continuation] is resumed with
     * the result later.
     */
    @JvmStatic
    fun k(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? {
        val call: suspend () -> Any? = { withContext(context, asBlock<Any?>(block)) }
        @Suppress("UNCHECKED_CAST")
        return call.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }
}
