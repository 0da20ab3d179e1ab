/*
 * Logs any exception that reaches BankCardHoldManager's coroutine scope under the BankCardHold
 * tag, using that manager's logger, and then prints its stack trace.
 */
package app.bankcard

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class BankCardExceptionHandler(val holder: BankCardHoldManager) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
	CoroutineExceptionHandler {
	override fun handleException(
		context: CoroutineContext,
		exception: Throwable
	) {
		holder.logger.write("BankCardHold", exception.message ?: "error")
		exception.printStackTrace()
	}
}
