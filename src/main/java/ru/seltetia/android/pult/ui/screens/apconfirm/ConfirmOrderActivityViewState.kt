package ru.seltetia.android.pult.ui.screens.apconfirm

import app.common2.ErrorInfo
import app.order3.RideSummary
import confirm.Bridge
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleTagStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategy

/**
 * Moxy view state for [Bridge]. The order, the button text and the countdown are kept and
 * replayed to a view attached later (the last of each tag); dialogs, messages and closing run
 * once.
 */
class ConfirmOrderActivityViewState : MvpViewState<Bridge>(), Bridge {

    private class Command(
        tag: String,
        strategy: Class<out StateStrategy>,
        private val action: (Bridge) -> Unit
    ) : ViewCommand<Bridge>(tag, strategy) {
        override fun apply(view: Bridge) = action(view)
    }

    private fun dispatch(tag: String, strategy: Class<out StateStrategy>, action: (Bridge) -> Unit) {
        val command = Command(tag, strategy, action)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) {
            action(view)
        }
        viewCommands.afterApply(command)
    }

    private fun state(tag: String, action: (Bridge) -> Unit) =
        dispatch(tag, AddToEndSingleTagStrategy::class.java, action)

    private fun once(tag: String, action: (Bridge) -> Unit) =
        dispatch(tag, OneExecutionStateStrategy::class.java, action)

    override fun showDefaultError() = once("showDefaultError") { it.showDefaultError() }

    override fun showError(error: String) = once("showError") { it.showError(error) }

    override fun showErrorDialog(error: String) = once("showErrorDialog") { it.showErrorDialog(error) }

    override fun showErrorInfo(error: ErrorInfo) = once("showErrorInfo") { it.showErrorInfo(error) }

    override fun showExitDialog() = once("showExitDialog") { it.showExitDialog() }

    override fun showCancelDialog() = once("showCancelDialog") { it.showCancelDialog() }

    override fun showConfirmText() = state("buttonText") { it.showConfirmText() }

    override fun showPendingText() = state("buttonText") { it.showPendingText() }

    override fun showOrder(order: RideSummary, canCancel: Boolean, waitingTime: Int) =
        state("order") { it.showOrder(order, canCancel, waitingTime) }

    override fun setProgressMax(progressMax: Int) = state("progressMax") { it.setProgressMax(progressMax) }

    override fun updateProgress(progress: Int, secondsLeft: Int) =
        state("progress") { it.updateProgress(progress, secondsLeft) }

    override fun close(errorInfo: ErrorInfo?) = once("close") { it.close(errorInfo) }

    override fun showShortMessage(msgRes: Int) = once("showShortMessage") { it.showShortMessage(msgRes) }

    override fun onTimeout() = once("onTimeout") { it.onTimeout() }

    override fun hideProgress() = once("hideProgress") { it.hideProgress() }
}
