/*
 * Routes taps on the ticket screen by mode: 0 starts a payment, 1 and 2 turn the Quanetro view on
 * or off, 3 refreshes the ticket, 4 checks its status, and any other mode toggles the switch. Each
 * branch that starts a coroutine keeps its job on the presenter and launches only when the
 * previous job is not active, so repeated taps do not overlap.
 */
package app.ui.callbacks

import android.view.View
import app.coroutines3.TicketPaymentLambda
import app.maps.util.PaymentType
import app.settings2.PresenterCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.activity.QuanetroTicketActivity

internal class QuanetroTicketClickListener(
    private val activity: QuanetroTicketActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when(mode) {
            0 -> {
                val presenter = activity.presenter
                // The switch state is read at tap time and handed to the payment coroutine, so
                // later toggles do not change that payment.
                val isChecked = activity.binding.switchView.isChecked
                // A payment starts only outside ticket mode and only when checkWaitLimit returns
                // true.
                if (!presenter.isTicketMode && presenter.checkWaitLimit()) {
                    if (presenter.paymentJob?.isActive != true)
                        presenter.paymentJob = presenter.presenterScope.launch {
                            (PresenterCoroutine(presenter, isChecked) as suspend CoroutineScope.() -> Unit)(this)
                        }
                }
            }
            1 -> {
                val presenter = activity.presenter
                presenter.updateQuanetroView(true)
            }
            2 -> {
                val presenter = activity.presenter
                presenter.updateQuanetroView(false)
            }
            3 -> {
                val presenter = activity.presenter
                if (!presenter.isTicketMode) {
                    presenter.ticket?.let { ticket ->
                        if (ticket.paymentTypeFirst in arrayOf(PaymentType.QR_CODE, PaymentType.CASH, PaymentType.CARD_IN_CAR)) {
                            if (ticket.paymentTypeFirst == PaymentType.QR_CODE) {
                                presenter.refreshTicketView(ticket)
                            } else {
                                if (presenter.refreshJob?.isActive != true)
                                    presenter.refreshJob = presenter.presenterScope.launch {
                                        TicketPaymentLambda(presenter, ticket, 0).invoke(this)
                                    }
                            }
                        }
                    }
                }
            }
            4 -> {
                val presenter = activity.presenter
                // Without a ticket nothing happens; otherwise TicketPaymentLambda runs with mode
                // 2, even in ticket mode.
                presenter.ticket?.let { ticket ->
                    if (presenter.statusJob?.isActive != true)
                        presenter.statusJob = presenter.presenterScope.launch {
                            TicketPaymentLambda(presenter, ticket, 2).invoke(this)
                        }
                }
            }
            else -> activity.binding.switchView.toggle()
        }
    }
}
