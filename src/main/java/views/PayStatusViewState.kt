package views

import app.common2.ErrorInfo
import app.mvp.view.PayStatusView
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for [PayStatusView]. Each call is recorded before it reaches the attached views,
 * so a view attached later gets it replayed. Settings that replace each other share a tag (a
 * show and its hide), so only the last one is replayed; messages and errors run once.
 */
class PayStatusViewState : MvpViewState<PayStatusView>(), PayStatusView {

    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (PayStatusView) -> Unit
    ) : ViewCommand<PayStatusView>(tag, strategy) {
        override fun apply(view: PayStatusView) = action(view)
    }

    private fun dispatch(tag: String, strategy: Class<out StateStrategy>, action: (PayStatusView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, action: (PayStatusView) -> Unit) =
        dispatch(tag, AddToEndSingleTagStrategy::class.java, action)

    private fun once(tag: String, action: (PayStatusView) -> Unit) =
        dispatch(tag, OneExecutionStateStrategy::class.java, action)

    override fun setPaymentEnabled(enabled: Boolean) = state("paymentEnabled") { it.setPaymentEnabled(enabled) }

    override fun showRefreshButton() = state("refreshButton") { it.showRefreshButton() }

    override fun hideRefreshButton() = state("refreshButton") { it.hideRefreshButton() }

    override fun setOrderId(orderId: Long) = state("orderId") { it.setOrderId(orderId) }

    override fun showMessage(message: String) = once("showMessage") { it.showMessage(message) }

    override fun hideMessageBox() = state("messageBox") { it.hideMessageBox() }

    override fun showError(error: ErrorInfo) = once("showError") { it.showError(error) }

    override fun hideProgress() = state("progress") { it.hideProgress() }

    override fun showProgress() = state("progress") { it.showProgress() }

    override fun showEmptyMessage() = state("messageBox") { it.showEmptyMessage() }

    override fun setItems(items: MutableList<Any?>) = state("items") { it.setItems(items) }

    override fun setAmount(amount: Long) = state("amount") { it.setAmount(amount) }

    override fun hideList() = state("list") { it.hideList() }

    override fun showList() = state("list") { it.showList() }

    override fun setPayStatusVisible(visible: Boolean) = state("payStatusVisible") { it.setPayStatusVisible(visible) }

    override fun showErrorMessage() = state("messageBox") { it.showErrorMessage() }
}
