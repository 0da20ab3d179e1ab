package app.confirm

import moxy.MvpView

/** A confirmation form as the shared view commands drive it. */
interface ConfirmFormView : MvpView {
    fun clearForm()
    fun showProgress()
    fun hideProgress()
    fun showConfirmed()
    fun showRejected()
    fun hideKeyboard()
    fun showError()
}
