package flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn

/** Starts collecting flows in a scope, and makes the shared flows events travel through. */
object FlowLauncher {

    /** Collects [flow] in [scope] until the scope or the returned job is cancelled. */
    @JvmStatic
    fun launchIn(flow: Flow<*>, scope: CoroutineScope): Job = flow.launchIn(scope)

    @JvmStatic
    fun collectIn(flow: Flow<*>, scope: CoroutineScope): Job = flow.launchIn(scope)

    @JvmStatic
    fun launch(flow: Flow<*>, scope: CoroutineScope): Job = flow.launchIn(scope)

    /**
     * A hot flow with room for 64 events that a busy collector has not taken yet. A collector that
     * stops taking events (its dispatcher no longer runs) loses the oldest ones instead of holding
     * back every later emission for all collectors.
     */
    @JvmStatic
    fun create(): MutableSharedFlow<Any?> =
        MutableSharedFlow(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)
}
