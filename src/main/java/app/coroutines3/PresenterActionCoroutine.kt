package app.coroutines3

import app.api.response.CodeResponse3
import app.common2.Feature2
import app.common2.FeatureGate
import app.pritenia.EmptyOperationResult
import app.pritenia.ErrorOperationResult
import app.pritenia.OperationResult
import app.repository.ApiRepository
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
    presenter.selectedId = id
    presenter.viewState.showLoading()
    val orderResult = buyPartnersShopProduct(presenter.repository, id, sum)
    presenter.viewState.hideLoading()
    // Success needs a CodeResponse3 as well as isOk, because its code is passed to the purchase
    // notification. Any other result takes the error branch.
    if (orderResult.isOk && orderResult is CodeResponse3) {
        presenter.viewState.showPurchaseOkScreen()
        val selected = presenter.shops.firstOrNull { it.id == presenter.selectedId }
        presenter.viewState.notifyPartnerPurchaseByCode(selected?.name ?: "", orderResult.code)
        presenter.refresh()
    } else {
        val errorMessage = orderResult.response?.let { presenter.apiErrorUtils.resolveErrorMessage(it) }
            ?: presenter.apiErrorUtils.getDefaultErrorMessage()
        presenter.viewState.showErrorMessage(errorMessage)
    }
}

/**
 * Runs on the io dispatcher and returns the raw response for the caller to check.
 */
suspend fun buyPartnersShopProduct(repository: ApiRepository, id: Int, sum: Int) =
    withContext(repository.dispatchers.io) {
        val type = RequestType.PARTNERS_SHOPS_BUY_PRODUCT
        val params = repository.buildParams(type)
        params.add("id_", id)
        params.add("sum", sum)
        repository.sendRequest(type, params)
    }

suspend fun editPriteNia(presenter: DetailsOrderPresenter, waitingMinutes: Int, waitingCost: Int) {
    presenter.viewState.setEditWaitingEnabled(false)
    presenter.viewState.showProgress()
    val helper = presenter.priteNiaHelper
    // Editing is only possible when the feature is enabled and there is a current order
    val result: OperationResult = if (!FeatureGate.isEnabled(Feature2.PAID_WAITING_EDITABLE_BY_DRIVER)) {
        ErrorOperationResult(null)
    } else {
        AppUtils.log("PriteNiaHelper", "edit_waiting")
        val order = helper.orderHolder.getCurrentOrder()
        if (order != null) {
            withContext(helper.dispatchers.io) {
                helper.requestEditWaiting(order, waitingMinutes, waitingCost)
            }
        } else {
            ErrorOperationResult(null)
        }
    }
    // These run on every path, including a disabled feature or no current order, before any result
    // is shown.
    presenter.viewState.setEditWaitingEnabled(true)
    presenter.viewState.hideProgress()
    // Only these two result types update the view. Any other OperationResult shows nothing.
    when (result) {
        is ErrorOperationResult ->
            presenter.showError(result.message ?: presenter.getApiErrors().getDefaultMessage())
        EmptyOperationResult -> presenter.viewState.showWaitingEdited()
    }
}
