package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The context key every coroutine exception handler of the app is registered under, so a scope
 * finds it as its CoroutineExceptionHandler. Callers name it in several ways.
 */
object ExceptionHandlers {

    @JvmField
    val KEY: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key

    @JvmField
    val key: CoroutineContext.Key<CoroutineExceptionHandler> = KEY

    @JvmField
    val instance: CoroutineContext.Key<CoroutineExceptionHandler> = KEY

    @JvmField
    val logging: CoroutineContext.Key<CoroutineExceptionHandler> = KEY

    @JvmField
    val defaultHandler: CoroutineContext.Key<CoroutineExceptionHandler> = KEY

    @JvmField
    val handler: CoroutineContext.Key<CoroutineExceptionHandler> = KEY
}
