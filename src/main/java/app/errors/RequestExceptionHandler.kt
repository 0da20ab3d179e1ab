package app.errors

import app.coroutines.CoroutineErrorHandler
import app.utils.AppUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Logs what a repository's request coroutine failed with, so a failed request does not crash the app. */
class RequestExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineErrorHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppUtils.logException("ApiResult", exception)
    }
}
