package confirm

import app.common2.ErrorInfo
import app.order3.RideSummary
import moxy.MvpView

/** The order confirmation screen as its presenter drives it. */
interface Bridge : MvpView {
    fun showDefaultError()
    fun showError(error: String)
    fun showErrorDialog(error: String)
    fun showErrorInfo(error: ErrorInfo)
    fun showExitDialog()
    fun showCancelDialog()
    fun showConfirmText()
    fun showPendingText()
    fun showOrder(order: RideSummary, canCancel: Boolean, waitingTime: Int)
    fun setProgressMax(progressMax: Int)
    fun updateProgress(progress: Int, secondsLeft: Int)

    /** Closes the screen, showing [errorInfo] first when there is one. */
    fun close(errorInfo: ErrorInfo?)
    fun showShortMessage(msgRes: Int)
    fun onTimeout()
    fun hideProgress()

    /** The confirmation is on its way: the button shows that it waits. */
    fun showProgress()

    /** The confirmation is on its way: the confirm button and the cancel slide take no more input. */
    fun lockActions()

    /** A confirm tap came too soon after the screen opened: asks the driver to tap once more. */
    fun showRetryHint()
}
