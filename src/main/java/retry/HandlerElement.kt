package retry

import app.logging.Logger2
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The exception handler of a background scope, registered under [key]. An uncaught failure of a
 * coroutine in the scope is logged and goes no further, so the scope keeps running.
 */
class HandlerElement(key: CoroutineContext.Key<CoroutineExceptionHandler>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Logger2.error("CoroutineScope", "uncaught failure", exception)
    }
}
