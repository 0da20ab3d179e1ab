/*
 * PoolOrderLoader runs one order action, chosen by `kind`, for a PoolOrderViewerPresenter and
 * reports the outcome through the presenter's view state. Kinds 0 to 2 confirm the order: 0
 * through BookConfirmTask, 1 through SetOrderStatusRequest with CONFIRM_HOT, and 2 through
 * SetOrderStatusRequest with CONFIRM_OPEN. Any other kind starts the order timer instead. Each
 * branch shows progress, awaits its call, hides progress and then branches on the result. The
 * loader keeps no state of its own, so every read and write goes through `presenter` and `order`.
 */
package app.coroutines3

import app.api.response.DetailedResponse
import app.order3.Order
import app.order3.OrderType
import app.data.result.StatusResult
import app.error.DefaultError
import app.orders4.BookConfirmTask
import app.orders4.SetOrderStatusRequest
import app.settings2.WorkStatusManager
import ru.seltetia.android.pult.R
import ru.seltetia.android.pult.mvp.presenter.PoolOrderViewerPresenter

/**
 * Every `kind` other than 0, 1 or 2, negatives included, falls to the timer branch.
 */
class PoolOrderLoader(
    private val kind: Int,
    private val presenter: PoolOrderViewerPresenter,
    private val order: Order
) {
    suspend fun load() {
        when (kind) {
            0 -> {
                presenter.viewState.showIlsProgress()
                // The fifth argument is always true. The sixth is true only when the order's
                // originalType is PRE_ORDERS_CHECKLIST.
                val r = BookConfirmTask(
                    presenter.workRepository,
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    true,
                    order.originalType == OrderType.PRE_ORDERS_CHECKLIST,
                    order.chosenIndex
                ).confirmBook() as StatusResult
                // Progress is hidden before the result is checked, so both the success path and
                // the error path see it hidden.
                presenter.viewState.hideIlsProgress()
                if (r.isOk()) {
                    presenter.viewState.close()
                } else {
                    // When the result has no response, the presenter's default error message is
                    // shown.
                    presenter.viewState.showIlsMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
            1 -> {
                presenter.viewState.showIlsProgress()
                val r = SetOrderStatusRequest(
                    SetOrderStatusRequest.Variant.CONFIRM_HOT,
                    presenter.workRepository,
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    order.chosenIndex
                ).execute() as StatusResult
                presenter.viewState.hideIlsProgress()
                // Success needs isOk() and also a DetailedResponse. An ok result of any other type
                // takes the error path and shows a message.
                if (r.isOk() && r is DetailedResponse) {
                    WorkStatusManager.startSession()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showIlsMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                    // After the message, the toggles become (false, true) only if the response is
                    // a DefaultError that the presenter judges outdated. Any other error leaves
                    // them unchanged.
                    if ((r.response as? DefaultError)?.let { presenter.isOrderOutdatedError(it) } == true) {
                        presenter.viewState.setIlsToggles(false, true)
                    }
                }
            }
            2 -> {
                presenter.viewState.showIlsProgress()
                val r = SetOrderStatusRequest(
                    SetOrderStatusRequest.Variant.CONFIRM_OPEN,
                    presenter.workRepository,
                    order.orderId,
                    order.priority,
                    order.acceptOrderHash,
                    order.chosenIndex
                ).execute() as StatusResult
                presenter.viewState.hideIlsProgress()
                // This uses the same success test as kind 1, so an ok result that is not a
                // DetailedResponse is reported as an error.
                if (r.isOk() && r is DetailedResponse) {
                    WorkStatusManager.startSession()
                    presenter.viewState.close()
                } else {
                    presenter.viewState.showIlsMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                    if ((r.response as? DefaultError)?.let { presenter.isOrderOutdatedError(it) } == true) {
                        presenter.viewState.setIlsToggles(false, true)
                    }
                }
            }
            else -> {
                presenter.viewState.showIlsProgress()
                // This call goes to ordersRepository, not to the workRepository used by the
                // confirm branches.
                val r = presenter.ordersRepository.startOrderTimer(order.orderId)
                presenter.viewState.hideIlsProgress()
                if (r.isOk()) {
                    // On success the view stays open. It shows the changes_saved flag and sets the
                    // toggles to (true, false), the reverse of the outdated-error case.
                    presenter.viewState.setIlsFlag(R.string.changes_saved, true)
                    presenter.viewState.setIlsToggles(true, false)
                } else {
                    presenter.viewState.showIlsMessage(
                        r.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                    )
                }
            }
        }
    }
}
