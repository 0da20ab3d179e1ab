package app.confirm

import moxy.MvpView

/** A confirm dialog with a countdown, as the shared view commands drive it. */
interface ConfirmDialogView : MvpView {
    fun showErrorAndFinish(error: String)
    fun showMessage(message: String)
    fun setTimerProgress(progress: Int)
}
