package ru.seltetia.android.pult.ui.screens.apconfirm

import app.common2.ErrorInfo
import views.LambdaViewState
import app.order3.RideSummary
import confirm.Bridge

/**
 * Moxy view state for [Bridge]. The order, the button text and the countdown are kept and
 * replayed to a view attached later (the last of each tag); dialogs, messages and closing run
 * once.
 */
class ConfirmOrderActivityViewState : LambdaViewState<Bridge>(), Bridge {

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

    override fun showProgress() = state("buttonText") { it.showProgress() }

    override fun lockActions() = state("actions") { it.lockActions() }

    override fun showRetryHint() = once("showRetryHint") { it.showRetryHint() }
}
