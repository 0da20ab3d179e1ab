/*
 * Runs one of two balance-screen flows on the presenter, chosen by variant. Variant 0 loads
 * detailing for the presenter's current week, stores it as OfferGroups and reapplies the filter.
 * Any other variant runs BalanceCommandLambda and shows the page number it returns. Repository
 * work runs inside withContext on the repository's dispatcher, while every viewState call stays in
 * the caller's context. Variant 0 needs presenter.currentWeek to be set first.
 */
package app.coroutines3

import kotlinx.coroutines.withContext

import app.api.response.GroupedDataResponse
import app.model3.OperationBase
import app.api.response.ValueResponse2
import app.data.result.StatusResult
import app.orders4.BalanceCommandLambda

import ru.seltetia.android.pult.mvp.presenter.BalancePresenter

class BalanceCoroutine(
    private val variant: Int,
    private val presenter: BalancePresenter
) {
    suspend fun run() { when (variant) {
        0 -> {
            presenter.viewState.showLoadingProgress()
            presenter.viewState.showList()
            presenter.viewState.showMessageBox()
            val repo = presenter.repository
            // currentWeek must be non-null here; the !! throws NullPointerException after
            // showLoadingProgress has already run.
            val (ts1, ts2) = presenter.currentWeek!!
            // The result is cast to StatusResult, so any other return type throws
            // ClassCastException.
            val response = withContext(
                repo.dispatchers.dispatcher
            ) { repo.loadDetailing(ts1, ts2) } as StatusResult
            presenter.viewState.hideLoadingProgress()
            if (response.isOk()) {
                if (response is GroupedDataResponse) {
                    // Only OperationBase elements are kept in each list; anything else in allData
                    // or groupedData is dropped before filtering.
                    presenter.ordersData = OfferGroups(response.allData.filterIsInstance<OperationBase>(), response.groupedData.filterIsInstance<OperationBase>())
                    presenter.applyFilter()
                } else {
                    // An OK response that is not grouped data shows an error only if it carries an
                    // error that resolves to a non-null message.
                    var errMsg: String? = null
                    response.error?.let {
                        errMsg = presenter.apiErrorUtils.resolveErrorMessage(it)
                    }
                    val msg = errMsg
                    if (msg != null) {
                        presenter.viewState.showError(msg)
                    }
                    presenter.viewState.showList()
                    presenter.viewState.hideMessageBox()
                }
            } else {
                // On a failed response no error text is shown; the flow only hides progress and
                // the message box.
                presenter.viewState.hideLoadingProgress()
                presenter.viewState.hideMessageBox()
            }
        }
        else -> {
            presenter.viewState.showLoadingProgress()
            val repo2 = presenter.repository
            val response = withContext(
                repo2.dispatchers.dispatcher
            ) { BalanceCommandLambda(1, repo2).run() } as StatusResult
            presenter.viewState.hideLoadingProgress()
            if (response.isOk()) {
                // showPage is reached only for an OK ValueResponse2 with a non-null value; any
                // other OK result just leaves progress hidden.
                if (response is ValueResponse2) {
                    val value = response.value
                    if (value != null) {
                        presenter.viewState.showPage(value.toInt())
                    }
                }
            } else {
                // A null error or one without a specific message falls back to the default error
                // text, so a failure always shows some message.
                val msg = response.error?.let {
                    presenter.apiErrorUtils.resolveErrorMessage(it)
                } ?: presenter.apiErrorUtils.getDefaultErrorMessage()
                presenter.viewState.showError(msg)
            }
        }
    } }
}
