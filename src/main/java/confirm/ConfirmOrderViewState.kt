package confirm

import app.common2.ErrorInfo
import views.LambdaViewState
import app.order3.RideSummary

/**
 * Moxy view state for [ConfirmOrderView]. Each call is recorded before it reaches the attached
 * views, so a view attached later gets it replayed: the order, the button count and the loading
 * state (a show and its hide share a tag, so only the last is kept); notices, errors and closing
 * run once.
 */
class ConfirmOrderViewState : LambdaViewState<ConfirmOrderView>(), ConfirmOrderView {

    override fun showNewOrderNotice() = once("showNewOrderNotice") { it.showNewOrderNotice() }

    override fun showOrder(order: RideSummary) = state("order") { it.showOrder(order) }

    override fun showMessage(error: String) = once("showMessage") { it.showMessage(error) }

    override fun showErrorText(error: String) = once("showErrorText") { it.showErrorText(error) }

    override fun showState(error: ErrorInfo) = once("showState") { it.showState(error) }

    override fun setButtonCount(count: Int) = state("buttonCount") { it.setButtonCount(count) }

    override fun showLoading() = state("loading") { it.showLoading() }

    override fun hideLoading() = state("loading") { it.hideLoading() }

    override fun finishScreen(error: ErrorInfo?) = once("finishScreen") { it.finishScreen(error) }
}
