package confirm

import app.common2.ErrorInfo
import app.order3.RideSummary
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for [ConfirmOrderView]. Each call is recorded before it reaches the attached
 * views, so a view attached later gets it replayed: the order, the button count and the loading
 * state (a show and its hide share a tag, so only the last is kept); notices, errors and closing
 * run once.
 */
class ConfirmOrderViewState : MvpViewState<ConfirmOrderView>(), ConfirmOrderView {

    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (ConfirmOrderView) -> Unit
    ) : ViewCommand<ConfirmOrderView>(tag, strategy) {
        override fun apply(view: ConfirmOrderView) = action(view)
    }

    private fun dispatch(tag: String, strategy: Class<out StateStrategy>, action: (ConfirmOrderView) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, action: (ConfirmOrderView) -> Unit) =
        dispatch(tag, AddToEndSingleTagStrategy::class.java, action)

    private fun once(tag: String, action: (ConfirmOrderView) -> Unit) =
        dispatch(tag, OneExecutionStateStrategy::class.java, action)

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
