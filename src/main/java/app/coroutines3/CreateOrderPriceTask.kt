/*
 * Calculates the order price after a half-second pause and pushes the outcome into the presenter
 * and its view. invoke chooses one of two price calculations by the presenter's mode: a new order
 * needs a phone, while an edited order sends its id, version, expected value and city. The
 * calculation runs on the IO dispatcher, and its FareResult is then handed to applyResult.
 * applyResult writes shared presenter state (currentOrder, draft.price, priceStatus,
 * pendingUpdate) and may start another calculation, a periodic refresh or a details refresh.
 * Answers whose id no longer matches the presenter's requestId are dropped.
 */
package app.coroutines3

import app.address2.AddressEntity
import app.data.result.StatusResult
import app.error.ErrorCode
import app.error.TypedException
import app.common2.MessageResources
import app.fare.FareResult
import app.mvp.view.CreateOrderView
import app.order2.CalculatePriceJob
import app.order2.PriceCalculationLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import app.order3.ConfigInfo
import resources.StringIds
import ru.seltetia.android.pult.mvp.presenter.CreateOrderPresenter
import app.utils.AppUtils
import kotlin.math.abs

/**
 * expectedValue is compared with the presenter's change flags once a price arrives, and position
 * is compared with requestId when the calculation fails.
 */
internal class CreateOrderPriceTask(
    private val presenter: CreateOrderPresenter,
    private val items: ArrayList<AddressEntity>,
    private val expectedValue: Long,
    private val orderInput: PhoneInput?,
    private val forceRefresh: Boolean,
    private val source: String,
    private val position: Int,
) {
    /**
     * If the scope is cancelled during the 500 ms pause, nothing is calculated. A missing input or
     * phone also ends the run silently, so the previous price state stays on screen.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        delay(500L)
        if (!scope.isActive) return
        val result: FareResult
        // Any mode other than EDIT is treated as a new order.
        if (presenter.mode !== OrderAction.EDIT) {
            val repository = presenter.orderPriceRepository
            val input = orderInput ?: return
            val phone = input.phone ?: return
            val draft = presenter.draft
            val requestId = presenter.requestId
            val useQuanetro = presenter.useQuanetro
            val quanetroByA = presenter.quanetroByA
            result = withContext(Dispatchers.IO) {
                // The cast requires the job to return a FareResult; any other type throws
                // ClassCastException.
                CalculatePriceJob(
                    repository, draft.toApplication(),
                    items,
                    useQuanetro,
                    quanetroByA,
                    requestId,
                    phone,
                ).run() as FareResult
            }
        } else {
            val repository = presenter.orderPriceRepository
            val draft = presenter.draft
            val order = presenter.orderInfo
            // Without order info, the id and version fall back to -1 and the city status is null.
            val orderId = order?.orderId ?: -1L
            val tariffCode = order?.version ?: -1
            val requestId = presenter.requestId
            val useQuanetro = presenter.useQuanetro
            val quanetroByA = presenter.quanetroByA
            val status = order?.cityId
            result = withContext(Dispatchers.IO) {
                PriceCalculationLambda(
                    repository, draft.toApplication(),
                    items,
                    useQuanetro,
                    quanetroByA,
                    requestId,
                    orderId,
                    tariffCode,
                    expectedValue,
                    status,
                )() as FareResult
            }
        }
        applyResult(result, source, forceRefresh)
    }

    private suspend fun applyResult(
        result: FareResult,
        source: String,
        force: Boolean
    ) {
        if (result.isOk) {
            // Ignore answers to outdated requests
            if (result.transId != presenter.requestId) return
            val draft = presenter.draft
            val prices = result.details
            presenter.currentOrder = prices
            // A reply with no details, or with no price for the draft's tariff, is shown as an
            // error. With quanetroByA set, a dialog replaces the price-error line.
            val tariffPrice = prices?.findPrice(draft.tariffId)
            if (tariffPrice == null) {
                presenter.priceStatus = PriceStatus.ERROR
                presenter.viewState.showOrderInfo(presenter.priceStatus)
                if (presenter.quanetroByA) {
                    presenter.viewState.showCalculatingErrorDialog()
                    return
                }
                presenter.viewState.showPriceError(null)
                return
            }
            // draft.price is set even when the flags check below sends a new request instead of
            // showing the price.
            draft.price = tariffPrice.price
            val flags = presenter.computeChangeFlags()
            // If the flags differ from the value captured at request time and this run was not
            // forced, the price is not shown and recalculatePrice is called with true. For
            // example, expectedValue 3, flags 5 and force false leads to a recalculation.
            if (expectedValue != flags && !force) {
                AppUtils.log(
                    "CreateOrderPresenter",
                    "calculateAgain $expectedValue != $flags"
                )
                presenter.recalculatePrice(source, true)
                return
            }
            presenter.priceStatus = PriceStatus.OK
            presenter.viewState.showOrderInfo(presenter.priceStatus)
            // Reads the price back from currentOrder, which holds the same details assigned just
            // above.
            val details = presenter.currentOrder?.findPrice(draft.tariffId)
            if (details != null) {
                presenter.viewState.setCartItem(
                    details.price,
                    when {
                        // quanetroByA takes precedence over useQuanetro when both are set.
                        presenter.quanetroByA -> ConfigInfo.B2_BY_A
                        presenter.useQuanetro -> ConfigInfo.B2
                        else -> ConfigInfo.NONE
                    }
                )
            }
            // Skip the refresh while a recent details request is still running
            val job = presenter.detailsJob
            // Details are refreshed when no job exists, the job has finished, or lastCalcTime is
            // more than 10 s away in either direction. For example, an active job with
            // lastCalcTime 4 s ago is left running and no refresh starts.
            if (job == null ||
                !job.isActive ||
                abs(System.currentTimeMillis() - presenter.lastCalcTime) > 10000L
            ) {
                presenter.refreshOrderDetails()
            }
            return
        }
        // Failures are matched on position, because the transaction id of the result is only
        // checked on success.
        if (position != presenter.requestId) return
        if (presenter.mode === OrderAction.EDIT) {
            // Only edit mode inspects typed error codes; an error that is not a TypedException
            // maps to null and falls through to the generic error.
            when ((result.error as? TypedException)?.errorType) {
                ErrorCode.PRICE_OUTDATED -> {
                    // An outdated price triggers one recalculation with true; if this run was
                    // already forced, the generic error below is shown instead.
                    if (!force) {
                        presenter.recalculatePrice(source, true)
                        return
                    }
                }

                ErrorCode.PRICE_PENDING -> {
                    // The first pending answer sets pendingUpdate and starts the periodic refresh;
                    // later pending answers only hide the progress.
                    if (presenter.pendingUpdate) {
                        presenter.viewState.hideProgress()
                    } else {
                        presenter.pendingUpdate = true
                        presenter.startPeriodicRefresh()
                    }
                    presenter.priceStatus = PriceStatus.DEFAULT
                    presenter.viewState.showOrderInfo(presenter.priceStatus)
                    return
                }

                ErrorCode.EDIT_FORBIDDEN -> {
                    presenter.viewState.showPaymentMethod(MessageResources.ORDER_NOT_EDITABLE)
                    return
                }

                else -> {}
            }
        }
        // Generic failure: the error status and price-error line are shown, with a message only
        // when the result carries an error.
        presenter.priceStatus = PriceStatus.ERROR
        presenter.viewState.showOrderInfo(presenter.priceStatus)
        presenter.viewState.showPriceError(
            result.error?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
        )
    }
}

/**
 * A price that could not be calculated: the price line says so, and a message resolved from the
 * server's error is shown on the screen as well.
 */
private fun CreateOrderView.showPriceError(message: String?) {
    showCalculatingError()
    if (message != null) {
        showError(message)
    }
}
