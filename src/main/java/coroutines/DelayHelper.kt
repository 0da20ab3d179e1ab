@file:Suppress("UNCHECKED_CAST")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/** Waits without blocking the thread. */
object DelayHelper {

    suspend fun delay(millis: Long) {
        kotlinx.coroutines.delay(millis)
    }

    /**
     * The form a state machine calls with itself as [continuation]: returns COROUTINE_SUSPENDED
     * while waiting and resumes [continuation] after [millis].
     */
    @JvmName("delayFrom")
    fun delay(millis: Long, continuation: Continuation<*>): Any? {
        val wait: suspend () -> Unit = { kotlinx.coroutines.delay(millis) }
        return wait.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}
