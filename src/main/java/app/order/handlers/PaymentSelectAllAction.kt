package app.order.handlers

import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity

/**
 * Ids 1 and 2 select all text in the first field. Id 0 and any other id select all text in the
 * second.
 */
class PaymentSelectAllAction(
    private val activity: OrderPaymentMethodActivity,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> activity.binding.secondField.setSelection(
                0,
                activity.binding.secondField.text.length,
            )
            1 -> activity.binding.firstField.setSelection(
                0,
                activity.binding.firstField.text.length,
            )
            2 -> activity.binding.firstField.setSelection(
                0,
                activity.binding.firstField.text.length,
            )
            else -> activity.binding.secondField.setSelection(
                0,
                activity.binding.secondField.text.length,
            )
        }
    }
}
