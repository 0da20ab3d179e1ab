package app.cache2

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Exception handler of the cache scope: a failed read or write is written to the cache log and
 * dropped, so the scope keeps serving later requests.
 */
class CacheExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        DetailsCache.logCache("error " + exception.message)
    }
}
