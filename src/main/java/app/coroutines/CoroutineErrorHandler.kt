package app.coroutines

import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * A coroutine context element that handles the uncaught exceptions of the coroutines it is
 * installed in; each implementation decides what to do with them.
 */
interface CoroutineErrorHandler : CoroutineExceptionHandler {
    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun handleException(context: CoroutineContext, exception: Throwable)
}
