/*
 * Runs the order-details screen's suspend actions for a presenter: reloading the order, executing
 * and checking it, toggling its timer, starting, stopping and editing waiting, and sending claims.
 * It keeps no state of its own and reads and writes the presenter's order, view state and helpers.
 * Most actions follow one shape: disable controls or show progress, await a helper or a request,
 * restore the view, then update it or post a notification. Errors become text by one repeated
 * rule: a null error gives the default message, otherwise the resolved message, falling back to
 * the default when resolution returns null.
 */
package app.orderdetails

import com.bumptech.glide.c_2
import kotlinx.coroutines.withContext
import app.pritenia.EmptyOperationResult
import app.pritenia.ErrorOperationResult
import app.data.error.TitledBase
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter
import app.settings.AppSettings
import waitingview.ErrorViewState
import waitingview.IdleViewState
import app.orders4.OrderActionLambda
import app.data.result.StatusResult
import app.servers.RequestType

/**
 * Every action reads presenter.order when it is called, so an order replaced by reloadOrder is the
 * one later actions use.
 */
class DetailsOrderCoroutine(private val presenter: DetailsOrderPresenter) {
    suspend fun reloadOrder() {
        presenter.viewState.showLoadingOrderProgress()
        // The lookup uses the current order's id; the presenter's order is replaced only when a
        // non-null order comes back.
        val order2 = presenter.executingOrdersHelper.loadOrderById(presenter.order.orderId)
        presenter.viewState.showLoadingOrderMessage()
        if (order2 != null) {
            // The order is assigned before showOrderDetails so rendering uses the fresh data, and
            // orderLoaded is set only after rendering.
            presenter.order = order2
            presenter.showOrderDetails()
            presenter.orderLoaded = true
        } else {
            // A null load leaves the old order and orderLoaded untouched; the view only receives
            // showCount(-1).
            presenter.viewState.showCount(-1)
        }
    }

    suspend fun executeOrder() {
        presenter.viewState.setExecutingProgress()
        // The action runs on the provider's dispatcher through withContext, and the view calls
        // after it resume in the caller's context.
        val result =
            withContext(presenter.ordersProvider.dispatchers.dispatcher,
                OrderActionLambda(presenter.ordersProvider, presenter.order.orderId, null, 2))
        presenter.viewState.showExecutingProgress()
        // Only a TitledBase result takes the showCount(0) branch; any other result goes through
        // the error-message fallback.
        if (result is TitledBase) {
            presenter.viewState.showCount(0)
        } else {
            val message: String = if (result.error == null) {
                presenter.apiErrorUtils.getDefaultErrorMessage()
            } else {
                presenter.apiErrorUtils.resolveErrorMessage(result.error)
                        ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            }
            presenter.showNotification(message)
        }
    }

    suspend fun checkOrder() {
        val check = withContext(presenter.ordersProvider.dispatchers.dispatcher,
            OrderActionLambda(presenter.ordersProvider, presenter.order.orderId, null, 0))
        // When the check is ok, the order id is recorded in AppSettings.tempGruzCheckPaymentSent
        // before the payment options and the confirmation notification are shown.
        if (check.isOk) {
            // The id is turned into a string key by concatenation, so 42 becomes "42".
            AppSettings.tempGruzCheckPaymentSent.enableFor("" + presenter.order.orderId)
            presenter.viewState.showPaymentOptions(presenter.order.status,
                presenter.order.orderId, presenter.order.paymentTypeFirst)

            val message = c_2.f().getString(R.string.payment_cashless_payment_request_sent)
            presenter.appNotificationController.show(presenter.appNotificationBuilder.build(message))
        } else {
            val message: String = if (check.error == null) {
                presenter.apiErrorUtils.getDefaultErrorMessage()
            } else {
                presenter.apiErrorUtils.resolveErrorMessage(check.error)
                        ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            }
            presenter.showNotification(message)
        }
    }

    suspend fun toggleTimer() {
        // Buttons stay disabled while toggleState runs and are re-enabled after it returns.
        presenter.viewState.setButtonsEnabled(false)
        presenter.gruzOrderTimerHelper.toggleState(presenter.order.orderId)
        presenter.viewState.setButtonsEnabled(true)
    }

    suspend fun startWaiting() {
        // Payment controls are re-enabled before the result is examined, so both branches leave
        // them enabled.
        presenter.viewState.setPaymentEnabled(false)
        val operationResult = presenter.priteNiaHelper.startWaitingInTransit(null)
        presenter.viewState.setPaymentEnabled(true)
        when (operationResult) {
            // On EmptyOperationResult the view gets an ErrorViewState built from 0, the helper's
            // waitingMillis and isCancelAvailable().
            EmptyOperationResult -> presenter.viewState.showImage(ErrorViewState(0,
                presenter.priteNiaHelper.waitingMillis,
                presenter.priteNiaHelper.isCancelAvailable()))
            is ErrorOperationResult ->
                presenter.showNotification(operationResult.message ?: presenter.apiErrorUtils.getDefaultErrorMessage())
        }
    }

    suspend fun stopWaiting() {
        presenter.viewState.setPaymentEnabled(false)
        val operationResult = presenter.priteNiaHelper.stopWaitingInTransit()
        presenter.viewState.setPaymentEnabled(true)
        when (operationResult) {
            EmptyOperationResult -> presenter.viewState.showImage(IdleViewState)
            is ErrorOperationResult ->
                presenter.showNotification(operationResult.message ?: presenter.apiErrorUtils.getDefaultErrorMessage())
        }
    }

    /**
     * Claims the order for the driver (CLAIM_TRIP); [childConfirmed] tells the server the driver
     * has seen the child warning. On success the order is reloaded.
     */
    suspend fun claimTrip(childConfirmed: Boolean) {
        // Buttons are disabled only while the claim request runs and are re-enabled before the
        // result is shown.
        presenter.viewState.setButtonsEnabled(false)
        val repository = presenter.ordersProvider
        val type = RequestType.CLAIM_TRIP
        val query = repository.toRequest(type)
        query.putLong("order_id", presenter.order.orderId)
        // The flag is sent as an integer, 1 for true and 0 for false.
        query.putInt("child_confirmed", if (childConfirmed) 1 else 0)
        val result = repository.requestWithDefaults(type, query)
        presenter.viewState.setButtonsEnabled(true)
        showClaimResult(result)
    }

    /** Claims a detention (paid idle time) on the order (CLAIM_DETENTION). */
    suspend fun claimDetention() {
        // Unlike claimTrip, this request does not disable the buttons.
        val repository = presenter.ordersProvider
        val type = RequestType.CLAIM_DETENTION
        val query = repository.toRequest(type)
        query.putLong("order_id", presenter.order.orderId)
        showClaimResult(repository.requestWithDefaults(type, query))
    }

    private fun showClaimResult(result: StatusResult) {
        // On success the presenter reloads the order with reloadOrder(false), so the screen
        // reflects the claim.
        if (result.isOk) {
            presenter.showNotification(c_2.f().getString(R.string.details_order_claim_sent))
            presenter.reloadOrder(false)
        } else {
            val message: String = if (result.error == null) {
                presenter.apiErrorUtils.getDefaultErrorMessage()
            } else {
                presenter.apiErrorUtils.resolveErrorMessage(result.error)
                        ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            }
            presenter.showNotification(message)
        }
    }

    suspend fun editWaiting() {
        presenter.viewState.setPaymentEnabled(false)
        // Both flags are passed as false, and success resets the view to IdleViewState, as
        // stopWaiting does.
        val operationResult = presenter.priteNiaHelper.editWaiting(false, false)
        presenter.viewState.setPaymentEnabled(true)
        when (operationResult) {
            EmptyOperationResult -> presenter.viewState.showImage(IdleViewState)
            is ErrorOperationResult ->
                presenter.showNotification(operationResult.message ?: presenter.apiErrorUtils.getDefaultErrorMessage())
        }
    }
}
