/*
 * Holds the state of a suspended PriteNiaHelper.refreshTariffs call; on resumption it stores the
 * value, marks label and passes itself back into refreshTariffs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.pritenia

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation(
  owner: PriteNiaHelper,
  completion: ContinuationImpl,
) : ContinuationImpl(completion) {

  val owner: PriteNiaHelper = owner
  var result: Any? = null
  var label = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result.value
    // The sign bit marks the call as a resumption
    label = label or Integer.MIN_VALUE
    return owner.refreshTariffs(this)
  }
}
