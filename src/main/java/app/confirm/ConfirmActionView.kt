package app.confirm

import moxy.MvpView

/** A confirm-action screen as the shared view commands drive it. */
interface ConfirmActionView : MvpView {
    fun showErrorAndFinish(error: String)
    fun showMessage(message: String)
    fun setMaxProgress(maxProgress: Int)
    fun showToast(messageRes: Int)
}
