/*
 * Dispatches a click in the close-order dialog to one of several behaviours, chosen by the integer
 * action fixed at construction, so one listener class serves several buttons. The simple actions
 * toggle the paid switch, finish the dialog, or ask the presenter's view state to open an editor.
 * The other actions start a payment through AppUtils or launch a CloseOrderCoroutine or
 * submitCloseOrder in the presenter's scope. Each launch is guarded by a job field on the
 * presenter (loadJob, paymentJob or cardJob), and a new coroutine starts only when that job is
 * null or no longer active, so taps made while one is running do nothing. Every action that needs
 * the presenter's order returns silently when the order is null.
 */
package app.closeorder

import android.view.View
import app.maps.util.AppType
import app.maps.util.PaymentType
import app.maps.util.VehicleType
import app.settings.AppSettings
import app.util4.PaymentMethod
import app.utils.AppUtils
import kotlinx.coroutines.launch
import moxy.presenterScope
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderDialog

class CloseOrderClickListener(
    val dialog: CloseOrderDialog,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                dialog.binding.orderPaidConfirmationSwitch.toggle()
            }
            1 -> {
                dialog.finish()
            }
            2 -> {
                val presenter = dialog.presenter
                // The paid-confirmation state is read at tap time and passed into
                // submitCloseOrder, so toggling it later does not affect a close request already
                // in flight.
                val show = dialog.binding.orderPaidConfirmationSwitch.isChecked
                val order = presenter.order ?: return
                // On a first close attempt for GRUZ or TOW_TRUCK_GRUZ vehicle types (taken from
                // the APP_TYPE setting, with UNKNOWN as fallback), nothing is sent: firstAttach is
                // cleared and the ticket warning is shown, so the next tap goes on to close. Other
                // vehicle types go straight on and leave firstAttach set.
                if (presenter.firstAttach) {
                    val arrayOf = arrayOf(VehicleType.GRUZ, VehicleType.TOW_TRUCK_GRUZ)
                    if (arrayOf.contains(
                            AppType.findOrDefault(
                                AppType.UNKNOWN,
                                AppSettings.getString("APP_TYPE", "UNKNOWN")
                            ).vehicleType
                        )
                    ) {
                        presenter.firstAttach = false
                        presenter.viewState.showSendTicketAttention()
                        return
                    }
                }
                val orderId = order.orderId
                val priority = order.priority
                val job = presenter.loadJob
                // A close request is launched only when no loadJob exists or the previous one has
                // finished.
                if (job == null || !job.isActive) {
                    presenter.loadJob = presenter.presenterScope.launch {
                        submitCloseOrder(presenter, orderId, priority, show)
                    }
                    return
                }
                return
            }
            3 -> {
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                presenter.viewState.showEditOrderDialog(order)
                return
            }
            4 -> {
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                presenter.viewState.showOrderParkingEditor(order)
                return
            }
            5 -> {
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                // Actions 5 and 6 differ only in the payment method handed to
                // AppUtils.startPayment.
                AppUtils.startPayment(dialog, order, PaymentMethod.LIFEPAY)
                return
            }
            6 -> {
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                AppUtils.startPayment(dialog, order, PaymentMethod.TAP2GO)
                return
            }
            7 -> {
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                val paymentTypeFirst = order.paymentTypeFirst
                val arrayOf = arrayOf(
                    PaymentType.QR_CODE,
                    PaymentType.CASH,
                    PaymentType.CARD_IN_CAR
                )
                // Only the QR_CODE, CASH and CARD_IN_CAR first payment types react. QR_CODE shows
                // the code at once, while CASH or CARD_IN_CAR runs CloseOrderCoroutine kind 0,
                // which switches the order's payment to QR and then shows the code. Any other
                // payment type does nothing.
                if (arrayOf.contains(paymentTypeFirst)) {
                    if (order.paymentTypeFirst != PaymentType.QR_CODE) {
                        val job2 = presenter.paymentJob
                        if (job2 == null || !job2.isActive) {
                            presenter.paymentJob = presenter.presenterScope.launch {
                                CloseOrderCoroutine(presenter, order, 0).invoke()
                            }
                            return
                        }
                        return
                    }
                    presenter.showQrCode(order)
                    return
                }
                return
            }
            else -> {
                // Every other action value, including negatives and values above 7, checks the QR
                // payment status through CloseOrderCoroutine kind 2, guarded by cardJob.
                val presenter = dialog.presenter
                val order = presenter.order ?: return
                val job3 = presenter.cardJob
                if (job3 == null || !job3.isActive) {
                    presenter.cardJob = presenter.presenterScope.launch {
                        CloseOrderCoroutine(presenter, order, 2).invoke()
                    }
                    return
                }
                return
            }
        }
    }
}
