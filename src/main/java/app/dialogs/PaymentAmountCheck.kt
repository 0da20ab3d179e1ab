/*
 * When kind is 0, validates the amount entered for a partner payment against the partner balance
 * and the driver balance. It then either shows an error on the amount field, dismisses the dialog
 * when there is no balance, or passes the partner id and amount to onPay. Any other kind only
 * calls the cancel callback.
 */
package app.dialogs

import androidx.core.view.isVisible
import app.util4.PriceFormatter2
import ru.seltetia.android.pult.R

class PaymentAmountCheck(
    private val owner: PartnerPaymentHelper,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = owner.activity
                val balance = owner.balance
                // Empty or non-numeric text becomes null and is reported as a missing sum.
                val amount = owner.amountInput?.text?.toString()?.toIntOrNull()
                val driverBalance = owner.driverBalanceHelper.getBalance()

                if (balance == null) {
                    owner.dialog?.dismiss()
                } else if (amount == null || amount <= 0) {
                    owner.amountLayout?.error = activity.getString(R.string.toast_message_enter_sum)
                } else if (amount > driverBalance) {
                    owner.amountLayout?.error = activity.getString(R.string.toast_message_not_enough_money)
                } else if (amount > balance.second || owner.reserved > 0 && amount + owner.reserved > driverBalance) {
                    val maxAmount = minOf(balance.second, driverBalance - owner.reserved)
                    owner.amountLayout?.error = activity.getString(R.string.toast_message_enter_correct_sum, PriceFormatter2(maxAmount).format())
                } else {
                    owner.onPay.invoke(balance.first, amount)
                }

                // This runs after every branch, so the empty view is visible whenever the field
                // has no error.
                val layout = owner.amountLayout
                val view = owner.emptyView
                val error = layout?.error
                view?.isVisible = error == null
            }
            else -> {
                owner.onCanceled.invoke()
            }
        }
    }
}
