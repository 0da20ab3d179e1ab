package app.util4

import android.content.Context
import app.order3.Order
import app.utils.AppUtils

/**
 * The second button of the payment confirmation dialog. It starts the terminal app just as
 * [DialogConfirmAction] does, with the same arguments.
 */
class PaymentCancelListener(
    val terminalCompanyId: Int,
    val cashToPay: Int,
    val context: Context,
    val terminalLogin: String,
    val finalOrderId: String,
    val order: Order,
) : () -> Any? {
    override fun invoke(): Any? {
        AppUtils.launchPaymentApp(cashToPay, terminalCompanyId, context, finalOrderId, terminalLogin, order)
        return Unit
    }
}
