@file:Suppress("UNCHECKED_CAST")

package app.coroutines

import java.util.concurrent.Executor
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Starts and switches coroutines for code that holds its suspend blocks as objects (suspend
 * lambdas, or classes implementing a suspend function type). A block receives the scope it runs
 * in as its first argument. The five-argument forms take a default mask like the compiler's
 * default-argument bridges: bit 1 drops the context, bit 2 the start mode.
 */
object CoroutineLauncher {

    /** Returned instead of a completion state while a coroutine still waits before it completes. */
    @JvmField
    val WAITING: Any = Any()

    /** Wraps a completion state that would otherwise be taken for the [WAITING] marker. */
    class StateBox(val state: Any?)

    /** The completion state itself: a [StateBox] is unwrapped, any other state is returned as it is. */
    @JvmStatic
    fun unboxState(state: Any?): Any? = if (state is StateBox) state.state else state

    private fun asBlock(block: Any): suspend CoroutineScope.() -> Any? = block as suspend CoroutineScope.() -> Any?

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int): Job {
        val coroutineContext = if (mask and 1 != 0 || context == null) EmptyCoroutineContext else context
        val coroutineStart = if (mask and 2 != 0 || start == null) CoroutineStart.DEFAULT else start
        val body = asBlock(block)
        return scope.launch(coroutineContext, coroutineStart) { body() }
    }

    /** The form with the bridge's trailing marker argument, which is ignored. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int, marker: Any?): Job =
        launch(scope, context, start, block, mask)

    @JvmStatic
    fun launchDefault(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int): Job =
        launch(scope, context, start, block, mask)

    @JvmStatic
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    @JvmStatic
    fun launch(scope: CoroutineScope, block: Any): Job = launch(scope, null, null, block, 3)

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(context, block = block)

    /** Starts [block] in [scope] and hands back its result as a [Deferred]. */
    @JvmStatic
    fun launchAsync(scope: CoroutineScope, block: Any): Deferred<Any?> {
        val body = asBlock(block)
        return scope.async { body() }
    }

    /** Runs [block] on [context] in a scope of its own and hands back its result as a [Deferred]. */
    @JvmStatic
    fun <T> runAsync(context: CoroutineContext, block: suspend CoroutineScope.() -> T): Deferred<T> =
        CoroutineScope(context).async(block = block)

    /**
     * Runs [block] in [context] on behalf of the state machine [continuation]. Returns the result,
     * or COROUTINE_SUSPENDED when the block suspended and will resume [continuation] later.
     */
    @JvmStatic
    fun runWithContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? {
        val body = asBlock(block)
        val call: suspend () -> Any? = { kotlinx.coroutines.withContext(context) { body() } }
        return call.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }

    @JvmStatic
    fun switchContext(context: CoroutineContext, block: Any, continuation: Continuation<*>): Any? =
        runWithContext(context, block, continuation)

    suspend fun withContext(context: CoroutineContext, block: Any): Any? {
        val body = asBlock(block)
        return kotlinx.coroutines.withContext(context) { body() }
    }

    suspend fun <T> withDispatcher(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(context, block)

    /** A dispatcher that runs coroutines on [executor]. */
    @JvmStatic
    fun from(executor: Executor): CoroutineDispatcher = executor.asCoroutineDispatcher()

    /** The identity hash code of [value] in hex, as coroutine debug strings print it. */
    @JvmStatic
    fun identityHash(value: Any?): String = Integer.toHexString(System.identityHashCode(value))
}
