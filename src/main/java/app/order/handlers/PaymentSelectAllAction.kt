/*
 * Selects the whole text of one of the two payment price fields. Ids 1 and 2 target the first
 * field; id 0 and any other id target the second.
 */
package app.order.handlers

import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity

class PaymentSelectAllAction(
    private val activity: OrderPaymentMethodActivity,
    private val actionId: Int,
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            // The selection runs from 0 to the current length, so an empty field gets an empty
            // selection.
            0 -> activity.binding.payment2Price.setSelection(
                0,
                activity.binding.payment2Price.text.length,
            )
            1 -> activity.binding.payment1Price.setSelection(
                0,
                activity.binding.payment1Price.text.length,
            )
            2 -> activity.binding.payment1Price.setSelection(
                0,
                activity.binding.payment1Price.text.length,
            )
            else -> activity.binding.payment2Price.setSelection(
                0,
                activity.binding.payment2Price.text.length,
            )
        }
    }
}
