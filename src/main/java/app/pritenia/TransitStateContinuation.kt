/*
 * Holds the suspended state of PriteNiaHelper.editWaiting; savedValue, resultValue and flags
 * persist here between suspensions, and each resume stores the result and calls editWaiting again
 * with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pritenia

import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Continuation state of [PriteNiaHelper.editWaiting]. */
class TransitStateContinuation(
    @JvmField val owner: PriteNiaHelper,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    @JvmField var savedValue: Any? = null
    @JvmField var resultValue: Any? = null
    @JvmField var flags: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.resultValue = result.value
        // The highest bit of flags is set on every resume, before editWaiting is re-entered.
        this.flags = flags or Int.MIN_VALUE
        return owner.editWaiting(false, false, this)
    }
}
