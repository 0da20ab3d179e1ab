/*
 * When one of the two payment price fields gains focus and already holds text, schedules a
 * select-all of that field 150 ms later through PaymentSelectAllAction; id 0 watches the first
 * field, any other id the second.
 */
package app.order.handlers

import android.view.View
import android.view.View.OnFocusChangeListener
import app.utils.AppUtils
import ru.seltetia.android.pult.ui.activity.create_order.OrderPaymentMethodActivity

class PaymentFocusListener(
    private val activity: OrderPaymentMethodActivity,
    private val actionId: Int,
) : OnFocusChangeListener {
    override fun onFocusChange(view: View?, focused: Boolean) {
        when (actionId) {
            0 -> {
                if (focused) {
                    if (activity.binding.payment1Price.text.length > 0) {
                        // PaymentSelectAllAction id 1 targets the first field.
                        AppUtils.runOnMainDelayed(150L, PaymentSelectAllAction(activity, 1))
                    }
                } else {
                    OrderPaymentMethodActivity.isStarted
                }
            }
            else -> {
                if (focused) {
                    if (activity.binding.payment2Price.text.length > 0) {
                        // Id 3 falls to PaymentSelectAllAction's else branch, which targets the
                        // second field.
                        AppUtils.runOnMainDelayed(150L, PaymentSelectAllAction(activity, 3))
                    }
                } else {
                    OrderPaymentMethodActivity.isStarted
                }
            }
        }
    }
}
