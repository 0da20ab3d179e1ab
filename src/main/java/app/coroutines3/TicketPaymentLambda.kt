/*
 * Runs the ticket screen's QR payment work as suspend functions, and TicketPaymentLambda's kind
 * selects which one runs. Each function first shows a progress indicator on the presenter's view
 * state. It then does its repository, utility or presenter call, using withContext on a dispatcher
 * held by that object where one is named, and updates the view from the result. The functions
 * share state through the TripSummary passed in and through the presenter. setQrPayment writes
 * paymentTypeFirst, which refreshTicketStatus later sends. loadQrCode reads presenter.qrCache as a
 * fallback and then replaces it.
 */
package app.coroutines3

import android.graphics.Bitmap
import app.card.ResultCode
import app.dispatch.DispatcherHolder
import app.loader.ImageSuccess
import app.loader.QrCodeError
import app.maps.util.PaymentType
import app.model.TripSummary
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.QuanetroTicketPresenter

/**
 * The ticket screen's payment tasks as one suspend block: kind 0 switches the order to QR payment,
 * 1 loads the QR code and any other kind refreshes the payment status.
 */
class TicketPaymentLambda(
    private val presenter: QuanetroTicketPresenter,
    private val ticket: TripSummary,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> setQrPayment(presenter, ticket)
            1 -> loadQrCode(presenter, ticket)
            else -> refreshTicketStatus(presenter, ticket)
        }
    }
}

suspend fun setQrPayment(presenter: QuanetroTicketPresenter, orderState: TripSummary) {
    presenter.viewState.showQrCodeProgress()
    val editOrderRepository = presenter.editOrderRepository
    val orderId = orderState.timestamp
    val amount = orderState.priceStep
    // The cast requires the repository's extra to be a DispatcherHolder, or a ClassCastException
    // is thrown, and a null payment result throws at the !! before any branch runs.
    val response = withContext((editOrderRepository.extra as DispatcherHolder).dispatcher) {
        OrderActionContinuation().payment(editOrderRepository, orderId, amount, PaymentType.QR_CODE)!!
    }

    when {
        // On success the QR progress is left shown. The tracked executing order, when findOrder
        // finds one, and the passed state both get QR_CODE before the price and ticket views are
        // redrawn from orderState.
        response.isOk() -> {
            val pendingOrderMessage = presenter.executingOrdersHelper.findOrder(orderState.timestamp)
            pendingOrderMessage?.paymentTypeFirst = PaymentType.QR_CODE
            orderState.paymentTypeFirst = PaymentType.QR_CODE
            presenter.showPriceInfo(orderState)
            presenter.refreshTicketView(orderState)
        }

        else -> {
            presenter.viewState.hideQrCodeProgress()
            // A server response is turned into its resolved message, and with no response the
            // default error text is shown instead.
            val errorMessage = response.response?.let {
                presenter.apiErrorUtils.resolveErrorMessage(it)
            } ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            presenter.viewState.showMessage(errorMessage)
        }
    }
}

suspend fun loadQrCode(presenter: QuanetroTicketPresenter, orderState: TripSummary) {
    presenter.viewState.showQrCodeProgress()
    val qrPayUtils = presenter.qrPayUtils
    val orderId = orderState.timestamp
    val passengers = orderState.passengers
    val remaining = orderState.remaining
    val loadedQrCode = withContext(qrPayUtils.dispatcherProvider.dispatcher) {
        qrPayUtils.requestQrCode(orderId, remaining, passengers)
    }
    // Progress is hidden and the action buttons are refreshed before the result is examined, so
    // this happens for both success and error.
    presenter.viewState.hideQrCodeProgress()
    presenter.updateActionButtons()
    when (loadedQrCode) {
        is ImageSuccess -> {
            val versionCode = loadedQrCode.image
            // Fall back to the previously loaded QR data for missing parts
            val drawable =
                versionCode.tint as Bitmap? ?: presenter.qrCache?.tint as Bitmap?
            val pageTitle =
                versionCode.view as String? ?: presenter.qrCache?.view as String?
            when {
                // A bitmap wins over text. With no tint in either the new or the cached data but a
                // view string in one of them, the payment message is shown, and with neither the
                // success status appears.
                drawable != null -> presenter.viewState.showQrCode(drawable)
                pageTitle != null -> presenter.viewState.showPaymentMessage(pageTitle)
                else -> presenter.viewState.showQrPayStatusSuccess()
            }
            // The new image replaces the cache after display, even when its parts are null, so the
            // next load can only fall back to this one.
            presenter.qrCache = versionCode
        }

        is QrCodeError -> {
            presenter.viewState.showMessage(
                loadedQrCode.message ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }
}

suspend fun refreshTicketStatus(presenter: QuanetroTicketPresenter, orderState: TripSummary) {
    presenter.viewState.showQrPayStatusProgress()
    val success = presenter.loadTicketStatus(
        orderState.timestamp,
        orderState.passengers,
        orderState.remaining,
        orderState.paymentTypeFirst,
    )
    presenter.viewState.hideQrPayStatusProgress()
    // Any result other than SUCCESS, errors included, leaves the status shown as waiting.
    if (success == ResultCode.SUCCESS) {
        presenter.viewState.showQrPayStatusSuccess()
    } else {
        presenter.viewState.showQrPayStatusWaiting()
    }
}
