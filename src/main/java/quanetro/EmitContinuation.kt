/*
 * Continuation for BackgroundCollector.emit: on resume it stores the result, sets the top bit of
 * label and calls emit again, passing itself as the continuation.
 */
package quanetro

import app.background.BackgroundCollector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EmitContinuation(
    private val flow: BackgroundCollector,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var value: Any? = null
    var label = 0
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null
    var fourth: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        value = result
        label = label or Int.MIN_VALUE
        return flow.emit(null, this)
    }
}
