/*
 * Places a bank-card hold for an order by running a PaymentOrderCoroutine with variant 2 against
 * the payment repository on the repository's dispatcher. The hold type is saved per order in the
 * hold settings only when the returned status is OK.
 */
package app.bankcard

import app.coroutines3.PaymentOrderCoroutine
import app.data.result.StatusResult
import app.payment.PaymentRepository
import app.settings4.OrderHoldSettings
import kotlinx.coroutines.withContext

class BankCardHoldInteractor(
	private val paymentsRepository: PaymentRepository,
	val prefs: OrderHoldSettings,
) {
	suspend fun sendBankCardHold(
		orderId: Long,
		cityId: Int,
		holdType: Int
	): StatusResult {
		val result = withContext(paymentsRepository.dispatcherProvider.coroutineContext) {
			// The cast throws ClassCastException if run returns anything other than a
			// StatusResult.
			PaymentOrderCoroutine(
				variant = 2,
				target = paymentsRepository,
				orderId = orderId,
				price = holdType,
				city = cityId,
				spilled = null
			).run() as StatusResult
		}
		if (result.isOk()) {
			prefs.orderHolds.putEntry(orderId, holdType)
		}
		return result
	}
}
