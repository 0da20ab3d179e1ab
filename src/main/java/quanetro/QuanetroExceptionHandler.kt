package quanetro

import app.utils.AppUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Installed in the taximeter scopes so a failed calculation step is logged under the Quanetro tag
 * instead of crashing the app; the scope's other jobs keep running.
 */
class QuanetroExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        AppUtils.log("Quanetro", exception.message ?: "error")
        exception.printStackTrace()
    }
}
