package app.coroutines3

import app.api.response.DetailedResponse
import app.order3.Order
import app.order3.OrderType
import app.settings2.WorkStatusManager
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter

/**
 * Runs one order action picked by kind: 0, 1 and 2 each call the work repository, and any other
 * value, negative included, starts the order timer.
 */
class PoolOrderLoader(
    private val kind: Int,
    private val presenter: PoolOrderViewerPresenter,
    private val order: Order
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                presenter.viewState.showLoading()
                // The fifth argument is true only when the order originally came from the
                // pre-orders checklist.
                val r = presenter.workRepository.bookConfirm(
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    true,
                    order.originalType == OrderType.PRE_ORDERS_CHECKLIST,
                    order.chosenIndex
                )
                // Loading is hidden before the result is checked, so both success and error leave
                // no spinner.
                presenter.viewState.hideLoading()
                if (r.isOk()) {
                    presenter.viewState.close()
                } else {
                    // Falls back to the default message when there is no response or no message
                    // can be built from it.
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
            1 -> {
                presenter.viewState.showLoading()
                val r = presenter.workRepository.setOrderOnTheWay(
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    order.chosenIndex
                )
                presenter.viewState.hideLoading()
                // An ok result that is not a DetailedResponse is handled as a failure.
                if (r.isOk() && r is DetailedResponse) {
                    // The session starts before the screen closes.
                    WorkStatusManager.startSession()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                    // An update-required error also switches the controls through
                    // setControlsState(false, true), after the error is shown.
                    if (r.response != null && presenter.isUpdateRequiredError(r.response)) {
                        presenter.viewState.setControlsState(false, true)
                    }
                }
            }
            2 -> {
                presenter.viewState.showLoading()
                val r = presenter.workRepository.setOrderNewProcessing(
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    order.chosenIndex
                )
                presenter.viewState.hideLoading()
                if (r.isOk() && r is DetailedResponse) {
                    WorkStatusManager.startSession()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                    if (r.response != null && presenter.isUpdateRequiredError(r.response)) {
                        presenter.viewState.setControlsState(false, true)
                    }
                }
            }
            else -> {
                presenter.viewState.showLoading()
                val r = presenter.ordersRepository.startOrderTimer(order.orderId)
                presenter.viewState.hideLoading()
                if (r.isOk()) {
                    presenter.viewState.showMessage(R.string.changes_saved, true)
                    presenter.viewState.setControlsState(true, false)
                } else {
                    presenter.viewState.showError(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
        }
    }
}
