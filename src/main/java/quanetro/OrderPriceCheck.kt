/*
 * Runs the payment step for an order and turns the outcome into a TicketResult. For card payment
 * with a positive quantity and a known amount, it first asks for a bank-card hold when quantity
 * exceeds the stored hold, and returns an error if that request fails. It then calls
 * processPayment on the IO dispatcher. Success resets location tracking, destroys the helper,
 * starts a work session, plays the completion sound and remembers the order in IgnoredOrders. Any
 * other outcome becomes TicketResult.Error, with a message picked by error code.
 */
package quanetro

import app.maps.util.PaymentType
import app.error.ErrorCode
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.settings2.WorkStatusManager
import app.settings2.IgnoredOrders
import app.error.TypedException
import app.api.response.SimpleResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class OrderPriceCheck(
    private val paymentType: PaymentType,
    private val quantity: Int,
    private val amount: Int?,
    private val helper: QuanetroHelper,
    private val orderId: Long,
    private val tariffType: PaymentType,
    private val priceLimit: Int,
    private val maxWait: Int,
    private val cardPayment: Boolean,
    private val timeout: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope): TicketResult {
        val executingOrdersHelper = helper.executingOrdersHelper
        val apiErrorUtils = helper.apiErrorUtils
        if (paymentType == PaymentType.CARD && quantity > 0 && amount != null) {
            // A missing stored hold counts as 0. For example, quantity 3 with no stored hold
            // requests a new hold, while quantity 3 with a stored hold of 5 skips the request.
            val currentHold = helper.bankCardHoldInteractor.prefs.getOrderHoldValue(orderId) ?: 0
            if (quantity > currentHold) {
                val holdResp = helper.bankCardHoldInteractor.sendBankCardHold(orderId, amount, quantity)
                if (!holdResp.isOk()) {
                    val errMsg = holdResp.error?.let { errStatus ->
                        apiErrorUtils.resolveErrorMessage(errStatus)
                    }
                    return TicketResult.Error(errMsg, holdResp)
                }
            }
        }

        val paymentResp = withContext(helper.quanetroRepository.dispatchers.io) {
            helper.quanetroRepository.processPayment(timeout, orderId, maxWait, tariffType, priceLimit, cardPayment)
        }
        // Both checks must pass. An ok response of another type falls through to the error
        // handling below.
        if (paymentResp.isOk() && paymentResp is SimpleResponse) {
            helper.locationListener.reset()
            helper.destroy()
            WorkStatusManager.startSession()
            SoundPlayer.play(AnalyticsEvent.ORDER_COMPLETED)
            IgnoredOrders.rememberCanceledOrder(orderId)
            return TicketResult.Empty
        }

        val errorCode = (paymentResp.error as? TypedException)?.errorType
        // Both codes reload the executing orders. This one shows the generic TRY_AGAIN text, and the
        // next shows the text for its own code.
        if (errorCode == ErrorCode.CONFIRM_ERROR_NEED_UPDATE_ORDER) {
            executingOrdersHelper.reloadOrders()
            val msg = apiErrorUtils.getErrorCodeMessage(ErrorCode.TRY_AGAIN)
            return TicketResult.Error(msg, paymentResp)
        }
        if (errorCode == ErrorCode.NO_ENOUGH_PRICE_BLOCKED_BY_CARD) {
            executingOrdersHelper.reloadOrders()
            val msg = apiErrorUtils.getErrorCodeMessage(errorCode)
            return TicketResult.Error(msg, paymentResp)
        }
        // When the error cannot be resolved to a message, the default message is used. Unlike the
        // branches above, this result carries no response.
        val errMsg = paymentResp.error?.let { errStatus ->
            apiErrorUtils.resolveErrorMessage(errStatus)
        } ?: apiErrorUtils.getDefaultErrorMessage()
        return TicketResult.Error(errMsg, null)
    }
}
