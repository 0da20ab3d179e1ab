package app.confirm

import app.order3.RideSummary
import moxy.MvpView

/** An order confirmation screen as the shared view commands drive it. */
interface ConfirmView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showError()
    fun showOrderDetails(summary: RideSummary)
}
