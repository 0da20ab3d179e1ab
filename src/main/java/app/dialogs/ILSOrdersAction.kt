/*
 * Routes actions from an ILSOrdersDialog to its presenter, chosen by kind. Kind 0 takes the
 * selected order after checking the fraud block and the shift. Kind 1 only shows the confirmation
 * dialog. Every other kind starts a reject job. Take and reject each launch a
 * DispatchingSuspendLambda in the presenter scope and store the Job on the presenter, so a new one
 * starts only when none is active.
 */
package app.dialogs

import app.util.AppUtils
import app.coroutines.CoroutineLauncher
import app.coroutines3.DispatchingSuspendLambda
import app.analytics.AnalyticsEvent
import moxy.presenterScope
import ru.seltetia.android.pult.ui.dialog.ILSOrdersDialog

class ILSOrdersAction(
    private val dialog: ILSOrdersDialog,
    private val kind: Int,
) : Function0<Unit> {

    override fun invoke() {
        when (this.kind) {
            0 -> {
                val presenter = this.dialog.presenter
                // The confirmation dialog is shown before the checks, so it appears even when a
                // later check blocks the take.
                presenter.getViewState().showConfirmationDialog()

                val fraudDetector = presenter.fraudDetector
                // The fraud block is checked first, then whether the shift allows a take. The
                // order is looked up only if both pass.
                if (fraudDetector.isBlockActive) {
                    presenter.getViewState().showFraudBlockActiveDialog()
                } else if (!presenter.shiftHelper.canTakeOrder()) {
                    presenter.getViewState().showCantTakeOrderAfterOpenShiftError()
                } else {
                    // Matches on selectedOrderId. If no order matches, nothing happens and no
                    // error is shown.
                    val selectedOrder = presenter.orders.find({ it ->
                        it.orderId == presenter.selectedOrderId
                    })
                    if (selectedOrder != null) {
                        val job = presenter.takeOrderJob
                        if (job == null || !job.isActive) {
                            presenter.takeOrderJob = CoroutineLauncher.launch(
                                presenter.presenterScope, null, null,
                                DispatchingSuspendLambda(presenter, selectedOrder, null, 3), 3
                            )
                        }
                        // Logged whenever an order was found, even when a job was already running
                        // and no new launch happened.
                        if (presenter.fromIlsOffer) {
                            AppUtils.logAnalyticsEvent(AnalyticsEvent.ILS_OFFER_TOOK_ORDER)
                        }
                    }
                }
            }
            1 -> {
                this.dialog.presenter.getViewState().showConfirmationDialog()
            }
            else -> {
                val presenter = this.dialog.presenter
                val rejectJob = presenter.rejectJob
                if (rejectJob == null || !rejectJob.isActive) {
                    // Passes the dialog itself, not an order, to the lambda.
                    presenter.rejectJob = CoroutineLauncher.launch(
                        presenter.presenterScope, null, null,
                        DispatchingSuspendLambda(presenter, this.dialog, null, 4), 3
                    )
                }
            }
        }
    }
}
