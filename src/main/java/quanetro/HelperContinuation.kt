/*
 * Continuation for QuanetroTariffCache.fetchTariffs: on resume it stores the result, sets the top
 * bit of label, and calls fetchTariffs again with the helper and itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package quanetro

import kotlin.coroutines.jvm.internal.ContinuationImpl

class HelperContinuation(val helper: QuanetroTariffCache, continuation: ContinuationImpl) : ContinuationImpl(continuation) {

    var result: Any? = null

    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = Integer.MIN_VALUE or this.label
        return QuanetroTariffCache.fetchTariffs(this.helper, 0, this)
    }

}
