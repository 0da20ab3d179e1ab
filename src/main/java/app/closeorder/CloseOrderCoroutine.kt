/*
 * Runs one of four suspending order operations for the close-order presenter, picked by kind: 0
 * switches payment to QR, 1 fetches the QR image, 2 checks whether the QR payment has gone
 * through, and any other value reloads the order. Most branches bracket their work between a
 * progress call and a matching finished call on the view state, then show a result, a message or
 * the default error text. Where a branch makes the network call itself, it moves that call onto an
 * io dispatcher with withContext, so the view-state calls stay in the caller's context. Instances
 * implement suspend (CoroutineScope) -> Unit so they can serve as a launch block, while the click
 * listener calls invoke() directly.
 */
package app.closeorder

import app.card.ResultCode
import app.loader.ImageSuccess
import app.loader.QrCodeError
import app.maps.util.PaymentType
import app.order3.Order
import app.coroutines3.OrderActionContinuation
import app.dispatch.DispatcherHolder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.ui.screens.closeorder.CloseOrderPresenter

class CloseOrderCoroutine(
    val presenter: CloseOrderPresenter,
    val order: Order,
    val kind: Int
) : suspend (CoroutineScope) -> Unit {

    /** The form launched as a coroutine block; the continuation is supplied when it runs. */
    constructor(presenter: CloseOrderPresenter, order: Order, continuation: Continuation<*>?, kind: Int) : this(presenter, order, kind)

    /**
     * The scope is ignored; launching the object as a block does the same work as calling
     * invoke().
     */
    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        when (kind) {
            0 -> {
                payWithQr()
            }
            1 -> {
                loadQrCode()
            }
            2 -> {
                requestPaymentStatus()
            }
            else -> {
                loadOrder()
            }
        }
    }

    private suspend fun payWithQr() {
        presenter.viewState.showQrCodeProgress()
        val editOrderRepository = presenter.paymentInteractor
        val orderId = order.orderId
        val priority = order.priority
        val qrCode = PaymentType.QR_CODE
        // The payment request runs on the io dispatcher taken from the repository's extra holder.
        val status = withContext((editOrderRepository.extra as DispatcherHolder).io) {
            OrderActionContinuation().payment(editOrderRepository, orderId, priority, qrCode)!!
        }
        // On success the order is marked locally as QR-paid before it is redisplayed, so showOrder
        // and showQrCode both see the new payment type. The progress state is not ended on this
        // path.
        if (status.isOk) {
            order.paymentTypeFirst = PaymentType.QR_CODE
            presenter.showOrder(order)
            presenter.showQrCode(order)
            return
        }
        // On failure the message comes from the error response when there is one, otherwise from
        // the default text.
        presenter.viewState.showQrCodeLoading()
        val safeMessage = status.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showMessage(safeMessage)
    }

    private suspend fun loadQrCode() {
        presenter.viewState.showQrCodeProgress()
        val qrPayUtils = presenter.orderStore
        val orderId = order.orderId
        val level = order.level
        val version = order.version
        val status = withContext(qrPayUtils.dispatcherProvider.io) {
            qrPayUtils.requestQrCode(orderId, version, level)
        }
        presenter.viewState.showQrCodeLoading()
        presenter.updatePaymentButtons()
        // A successful image supplies its own bitmap and text, and each missing one is filled from
        // the previously cached image. If neither is available, the payment is shown as already
        // succeeded. The new image then replaces the cache even when its fields are null, so an
        // older value can fill a gap only once.
        if (status is ImageSuccess) {
            val image = status.image
            val qrCode = image.tintAsBitmap
                ?: presenter.qrCodeCache?.tintAsBitmap
            val message = image.viewAsString
                ?: presenter.qrCodeCache?.viewAsString
            if (qrCode != null) {
                presenter.viewState.showQrCode(qrCode)
            } else if (message != null) {
                presenter.viewState.showInfoMessage(message)
            } else {
                presenter.viewState.showQrPayStatusSuccess()
            }
            presenter.qrCodeCache = image
            return
        }
        // An error shows its own message, or the default text. Any other status type shows nothing
        // beyond the refreshed buttons.
        if (status is QrCodeError) {
            presenter.viewState.showMessage(
                status.message ?: presenter.apiErrorUtils.getDefaultErrorMessage()
            )
            return
        }
    }

    private suspend fun requestPaymentStatus() {
        presenter.viewState.showQrPayStatusProgress()
        val qrCode = presenter.checkQrPayment(order)
        presenter.viewState.showQrPayStatusLoading()
        // Any result other than SUCCESS is shown as still waiting.
        if (qrCode == ResultCode.SUCCESS) {
            presenter.viewState.showQrPayStatusSuccess()
        } else {
            presenter.viewState.showQrPayStatusWaiting()
        }
    }

    private suspend fun loadOrder() {
        presenter.viewState.showLoadingOrderProgress()
        val executingOrdersHelper = presenter.executingOrdersHelper
        val orderId = order.orderId
        // When the lookup by id finds the order, it replaces the presenter's order, so later
        // actions use the fresh copy.
        val findOrder = executingOrdersHelper.findOrder(orderId)
        presenter.viewState.showLoadingOrderDialog()
        if (findOrder != null) {
            presenter.order = findOrder
            presenter.showOrder(findOrder)
        } else {
            presenter.viewState.showMessage(presenter.apiErrorUtils.getDefaultErrorMessage())
        }
    }
}
