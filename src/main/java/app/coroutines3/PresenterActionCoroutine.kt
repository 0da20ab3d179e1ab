package app.coroutines3

import app.api.response.PurchaseCodeResponse
import app.driver2.ApiResponseParser2
import base.PultApiResponse
import app.common2.AppFeature
import app.common2.FeatureGate
import app.pritenia.EmptyOperationResult
import app.pritenia.ErrorOperationResult
import app.pritenia.OperationResult
import app.orders4.PartnersShopsRepository as ApiRepository
import app.key.toRequest
import app.pritenia.FuelCardActionLambda
import app.servers.RequestType
import app.utils.AppUtils
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ru.seltetia.android.pult.mvp.presenter.PartnersShopsPresenter
import ru.seltetia.android.pult.ui.screens.orderdetails.DetailsOrderPresenter

/**
 * A presenter action on two values as a suspend block: kind 0 buys the partner shop product
 * ([selectPartnersShop] with id and sum), any other kind edits the paid waiting ([editPriteNia]
 * with minutes and cost). The continuation argument is not used.
 */
class PresenterValuesCoroutine(
    private val presenter: Any,
    private val first: Int,
    private val second: Int,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (kind == 0) {
            selectPartnersShop(presenter as PartnersShopsPresenter, first, second)
        } else {
            editPriteNia(presenter as DetailsOrderPresenter, first, second)
        }
    }
}

suspend fun selectPartnersShop(presenter: PartnersShopsPresenter, id: Int, sum: Int) {
    // Set before the request. After a success, the shop name is looked up by this id, and an empty
    // name is used if no shop matches.
    presenter.selectedIndex = id
    presenter.viewState.showRetry()
    val orderResult = buyPartnersShopProduct(presenter.shopRepository, id, sum)
    presenter.viewState.showEmpty()
    // Success needs a PurchaseCodeResponse as well as isOk, because its code is passed to the purchase
    // notification. Any other result takes the error branch.
    if (orderResult.isOk && orderResult is PurchaseCodeResponse) {
        presenter.viewState.showHint()
        val selected = presenter.shops.firstOrNull { it.first == presenter.selectedIndex }
        presenter.viewState.showDetails(selected?.name ?: "", orderResult.code)
        presenter.loadShops()
    } else {
        val errorMessage = orderResult.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showMessage(errorMessage)
    }
}

/**
 * Runs on the io dispatcher; an answered purchase comes back as a PurchaseCodeResponse with its code,
 * anything else as the raw response for the caller to check.
 */
suspend fun buyPartnersShopProduct(repository: ApiRepository, id: Int, sum: Int) =
    withContext(repository.dispatchers.io) {
        val type = RequestType.PARTNERS_SHOPS_BUY_PRODUCT
        val params = toRequest(repository, type)
        params.putInt("id_", id)
        params.putInt("sum", sum)
        val result = repository.sendRequest(type, params)
        // A bought product's answer carries its code; selectPartnersShop shows it.
        val json = (result as Any as? PultApiResponse)?.json
        if (result.isOk && json != null) PurchaseCodeResponse(result.errorCode, result.fromCache, ApiResponseParser2.parseQrCode(json)) else result
    }

suspend fun editPriteNia(presenter: DetailsOrderPresenter, waitingMinutes: Int, waitingCost: Int) {
    presenter.viewState.setEditable(false)
    presenter.viewState.showPriteNiaEditProgress()
    val helper = presenter.priteNiaHelper
    // Editing is only possible when the feature is enabled and there is a current order
    val result: OperationResult = if (!FeatureGate.isEnabled(AppFeature.PAID_WAITING_EDITABLE_BY_DRIVER)) {
        ErrorOperationResult(null)
    } else {
        AppUtils.log("PriteNiaHelper", "edit_waiting")
        val order = presenter.executingOrdersHelper.getActiveOrder()
        if (order != null) {
            withContext(helper.repository.dispatchers.io) {
                FuelCardActionLambda(0, waitingMinutes, waitingCost, helper, order).run() as OperationResult
            }
        } else {
            ErrorOperationResult(null)
        }
    }
    // These run on every path, including a disabled feature or no current order, before any result
    // is shown.
    presenter.viewState.setEditable(true)
    presenter.viewState.showPaidEditProgress()
    // Only these two result types update the view. Any other OperationResult shows nothing.
    when (result) {
        is ErrorOperationResult ->
            presenter.viewState.showMessage(result.message ?: presenter.apiErrorUtils.getDefaultErrorMessage())
        EmptyOperationResult -> presenter.viewState.showWaitingEdited()
    }
}
