/*
 * Runs the close-order flow for a presenter in a fixed order: show progress, check payment, send
 * the close request on the IO dispatcher, then report the outcome on the view. A PaymentCheckError
 * or NOT_PAID result stops the flow before any request is sent. Both early returns and the normal
 * end call showCloseOrderLoading.
 */
package app.closeorder

import app.settings2.IgnoredOrders
import app.sound.AnalyticsEvent
import app.sound.SoundPlayer
import app.error.TypedException
import app.error.ErrorCode
import closeorder.PaymentCheckError
import closeorder.PaymentCheckResult
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderPresenter

/**
 * Закрывает заказ: при необходимости удерживает средства с карты,
 * затем отправляет запрос на закрытие и показывает результат.
 */
internal suspend fun submitCloseOrder(
    presenter: CloseOrderPresenter,
    orderId: Long,
    amount: Int,
    adjustedToBlocked: Boolean,
) {
    presenter.viewState.showCloseOrderProgress()

    when (val holdCheck = presenter.checkPayment()) {
        is PaymentCheckError -> {
            // A null error, or one that resolves to an empty message, falls back to the default
            // error message.
            val errorTitle = holdCheck.error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            if (!errorTitle.isNullOrEmpty()) {
                presenter.viewState.showErrorMessage(errorTitle)
            } else {
                presenter.viewState.showErrorMessage(presenter.apiErrorUtils.getDefaultErrorMessage())
            }
            presenter.viewState.showCloseOrderLoading()
            return
        }
        // Only this result lets the flow go on to the close request.
        PaymentCheckResult.NONE -> { /* continue */
        }
        PaymentCheckResult.NOT_PAID -> {
            presenter.viewState.showQrPaymentNotFoundError()
            presenter.viewState.showCloseOrderLoading()
            return
        }
    }

    val workRepository = presenter.resourceProvider
    // Без включённой настройки закрытие всегда идёт с подстройкой под заблокированную сумму
    val useAdjusted = if (presenter.pultSettings.settingsOrDefault.adjustToBlockedEnabled) adjustedToBlocked else true
    val setStatus = presenter.setStatus
    // Only the network call runs on the IO dispatcher; the view calls before and after it stay in
    // the caller's context.
    val result = withContext(workRepository.dispatcherProvider.io) {
        workRepository.sendCloseOrder(orderId, setStatus, amount, useAdjusted)
    }

    if (result.isOk()) {
        SoundPlayer.play(AnalyticsEvent.ORDER_COMPLETED)
        // Skipped when presenter.order is null; orderId is still sent either way.
        presenter.order?.let { IgnoredOrders.rememberCanceledOrder(it.orderId) }
        presenter.viewState.showIncomeDetails(null)
    } else {
        // Only this error code reloads the executing orders before the message is shown.
        if (result.response is TypedException &&
            (result.response as TypedException).errorType == ErrorCode.NO_ENOUGH_PRICE_BLOCKED_BY_CARD
        ) {
            presenter.executingOrdersHelper.reloadOrders(true)
        }
        // A null response also yields the default message.
        val errorMsg = result.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showErrorMessage(errorMsg)
    }
    presenter.viewState.showCloseOrderLoading()
}
