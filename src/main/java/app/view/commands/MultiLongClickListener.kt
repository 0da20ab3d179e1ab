/*
 * Handles long presses for three targets chosen by kind: 0 clears the driver home address through
 * a settings fragment's presenter, 1 sends logs from the about screen, and any other value
 * forwards the press as a click to a payment-method holder. Every branch returns true, so the long
 * press is always consumed.
 */
package app.view.commands

import android.view.View
import app.driver.settings.OrdersPoolLoader
import app.order.adapter.PaymentMethodViewHolder
import app.settings2.DriverHomeAddress
import app.util4.Toaster
import kotlinx.coroutines.launch
import ru.seltetia.android.pult.ui.activity.AboutAppActivity
import ru.seltetia.android.pult.ui.screens.ap_settings.gruz.APSettGruzFragment

class MultiLongClickListener(
    private val target: Any,
    private val kind: Int
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as APSettGruzFragment
                val presenter = fragment.createPresenter()
                DriverHomeAddress.set(null)
                presenter.viewState.showMessage(null)
                return true
            }
            1 -> {
                val activity = target as AboutAppActivity
                // flag limits the log send to once per activity instance. Later presses do nothing
                // but are still consumed.
                if (activity.flag) {
                    return true
                }
                activity.flag = true

                activity.ioScope.launch { OrdersPoolLoader.sendLogs() }

                Toaster.showMessageLong(view.context, "OK", payload = null)
                return true
            }
            else -> {
                (target as PaymentMethodViewHolder).dispatchClick(view, false)
                return true
            }
        }
    }
}
