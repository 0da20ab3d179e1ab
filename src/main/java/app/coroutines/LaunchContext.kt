package app.coroutines

import app.logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context of a fire-and-forget launch: a failure of the launched work is logged and goes no
 * further, so it cannot take down the scope it runs in.
 */
class LaunchContext : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineErrorHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.error("LaunchContext", "launched work failed", exception)
    }
}
