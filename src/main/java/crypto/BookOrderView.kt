package crypto

import android.util.Log
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Exception handler of the network-crypto scope: a failed key request is logged and dropped, so
 * the scope and the other requests in it keep running.
 */
class BookOrderView(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.w("NetworkCrypto", "key request failed", exception)
    }
}
