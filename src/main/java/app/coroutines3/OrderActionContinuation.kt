/*
 * Holds suspend logic for booking an order and for two order edits sent over HTTP. bookOrder picks
 * a request by the presenter's type string and runs it on the session repository's io dispatcher.
 * It then resets the view and either closes it on success or shows the resolved error as the
 * search title. payment and setAcceleration each build a request from a repository, fill keyed
 * fields, upload it with the repository's httpClient and parse the loaded response into a
 * StatusResult, without touching any view.
 */
package app.coroutines3

import app.callbacks.FunctionRefAdapter
import app.camera.CameraUtils
import app.data.result.StatusResult
import app.maps.util.PaymentType
import app.network2.SslConfig
import app.order2.OrderRepository
import app.order2.OrdersRepository
import app.order3.Order
import app.maps.util.OrderChange
import app.order3.OrderType
import app.orders4.BookConfirmChangesTask
import app.orders4.BookConfirmTask
import app.orders4.SetOrderStatusRequest
import app.key.toRequest
import app.servers.RequestType
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.BookOrderPresenter

/**
 * Suspend bodies of BookOrderPresenter, OrderRepository and OrdersRepository.
 */
class OrderActionContinuation {

    // Books the order according to the presenter's type, closes the view on success
    // or shows an error message.
    suspend fun bookOrder(presenter: BookOrderPresenter, order: Order) {
        // The retry state is set before any request and cleared by showDefaultState once a result
        // exists.
        presenter.viewState.showRetry()
        val result: StatusResult
        when (presenter.type) {
            "TYPE_SELECT" -> {
                val repo = presenter.sessionRepository
                result = withContext(repo.dispatchers.io) {
                    SetOrderStatusRequest(
                        SetOrderStatusRequest.Variant.DRIVER_SELECT,
                        repo,
                        order.orderId,
                        order.priority,
                        order.acceptOrderHash,
                        order.extraCharge,
                    ).execute() as StatusResult
                }
            }
            "TYPE_CONFIRM_CHANGES" -> {
                val repo = presenter.sessionRepository
                result = withContext(repo.dispatchers.io) {
                    BookConfirmChangesTask(
                        repo,
                        order.waitingTime,
                        true,
                    ).confirmChanges() as StatusResult
                }
            }
            "TYPE_CONFIRM" -> {
                val repo = presenter.sessionRepository
                val orderId = order.orderId
                val version = order.priority
                // The executed count is read on the calling context before the switch to io, from
                // the same orderId and the priority that the task receives as its version.
                val executedCount = presenter.getExecutedCount(presenter, orderId, version)
                result = withContext(repo.dispatchers.io) {
                    BookConfirmTask(
                        repo,
                        orderId,
                        version,
                        order.acceptOrderHash,
                        false,
                        false,
                        executedCount,
                    ).confirmBook() as StatusResult
                }
            }
            else -> {
                // Any other type sends nothing and returns here, so showDefaultState is skipped
                // and the view is only closed.
                presenter.viewState.close()
                return
            }
        }
        presenter.viewState.showDefaultState()
        if (result.isOk()) {
            presenter.viewState.close()
        } else {
            val response = result.error
            presenter.viewState.showSearchTitle(
                response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
                    ?: presenter.apiErrorUtils.getDefaultErrorMessage(),
            )
        }
    }

    // Changes the payment type of the order.
    suspend fun payment(
        repo: OrderRepository,
        orderId: Long,
        version: Int,
        paymentType: PaymentType,
    ): StatusResult? {
        // The request is built for PULT_RED_ORDER and uploaded with that same type's meta, so both
        // must name one request type.
        val request = repo.toRequest(RequestType.PULT_RED_ORDER)
        request.putLong("order_id", orderId)
        request.putInt("up_v", version)
        // The mask has only the first payment type's bit set (bit 8, so c_bits is 256), the same
        // bit CreateOrderPresenter.computeChangeFlags sets for that change.
        request.putLong("c_bits", 1L shl OrderChange.PAYMENT_FIRST.bit)
        request.putInt("order_payment_type", paymentType.value)
        // The loaded response goes through SslConfig.applyTo with an adapter over priceCache, and
        // the cast throws ClassCastException if applyTo returns anything other than a
        // StatusResult.
        return repo.httpClient
            .newUpload(RequestType.PULT_RED_ORDER.getMeta(), request)
            .loadData()
            .let { response ->
                SslConfig.applyTo(response, FunctionRefAdapter(repo.priceCache, 28)) as StatusResult
            }
    }

    // Sets the acceleration price of the order.
    suspend fun setAcceleration(
        repo: OrdersRepository,
        orderId: Long,
        cost: Int,
        orderType: OrderType,
    ): StatusResult? {
        val request = repo.toRequest(RequestType.PULT_SET_ACCELERATION)
        request.putLong("order_id", orderId)
        request.putInt("price", cost)
        // The ot field takes the numeric code of the order type, not its name.
        request.putInt("ot", orderType.code)
        return repo.httpClient
            .newUpload(RequestType.PULT_SET_ACCELERATION.getMeta(), request)
            .loadData()
            .let { response ->
                repo.orderConverter.javaClass
                // CameraUtils.parseResult turns the loaded response into the returned
                // StatusResult.
                CameraUtils.parseResult(response)
            }
    }
}
