/*
 * Runs one load cycle for the presenter: it shows progress, waits, asks lorvoDexLoader for orders
 * in the selected date range, then updates the view by result type. Scope cancellation is checked
 * after the wait and after the load. A cancelled run therefore returns before hideProgress and
 * leaves the progress shown.
 */
package app.lorvodex

import app.helpers.ActivityHelper
import app.model.result.StopOkResult
import app.model.result.StopOrdersResult
import app.model.result.StopReasonResult
import app.model.result.StopResult
import app.order3.Order
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import ru.seltetia.android.pult.ui.screens.lorvodex.pre.LorvoDexPresenter

internal suspend fun CoroutineScope.loadLorvoDexSuspend(presenter: LorvoDexPresenter, forceLoad: Boolean) {
    presenter.viewState.showProgress()
    presenter.viewState.showRefreshButton()
    presenter.viewState.showMessageBox()
    val params = presenter.dateSelection
    // The filter carries the from and to dates and the reload flag that loadOrders receives below.
    val filter = ActivityHelper.timeRange(params, params.value, forceLoad)

    // short wait when forced or when the loader already reports the range as cached
    val delay = when {
        forceLoad -> 250L
        else -> when {
            presenter.lorvoDexLoader.isCacheValid(filter.from, filter.to) -> 250L
            else -> 3000L
        }
    }
    kotlinx.coroutines.delay(delay)
    // Skips the load if the scope was cancelled during the wait.
    if (!isActive) return

    val result: StopResult<*> = presenter.lorvoDexLoader.loadOrders(filter.from, filter.to, filter.reload)

    if (!isActive) return

    presenter.viewState.hideProgress()

    when (result) {
        is StopOkResult -> {
            presenter.viewState.showList()
            presenter.viewState.clearMessageBox()
        }
        is StopReasonResult -> {
            // Clears any earlier orders so the reason is shown over an empty list.
            presenter.onOrdersLoaded(emptyList())
            val reason = result.reason
            presenter.viewState.showDetails(reason)
        }
        is StopOrdersResult -> presenter.onOrdersLoaded(result.orders.filterIsInstance<Order>())
    }
}
