package app.payment

import app.order3.Order
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter

/**
 * Before an edited card-paid order is sent, holds [sum] on the client's bank card for it. The order
 * is sent only once that much is held; a failed hold shows its error and sends nothing.
 */
class CardHoldTask(
    private val presenter: CreateOrderPresenter,
    private val order: Order,
    private val sum: Int
) {
    suspend fun run() {
        val interactor = presenter.dataSource
        // A sum that is already held needs no new hold. With 400 held, 300 or 400 go straight on.
        if (sum > (interactor.prefs.getOrderHoldValue(order.orderId) ?: 0)) {
            presenter.viewState.showFullscreenProgress()
            val result = interactor.sendBankCardHold(order.orderId, order.cityId, sum)
            presenter.viewState.showFullscreenLoading()
            if (!result.isSuccess()) {
                val error = result.error
                presenter.viewState.showError(
                    error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                        ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                )
                return
            }
        }
        presenter.sendOrder()
    }
}
