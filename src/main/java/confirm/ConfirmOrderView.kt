package confirm

import app.common2.ErrorInfo
import app.order3.RideSummary
import moxy.MvpView

/** The screen where the driver confirms an offered order before its timer runs out. */
interface ConfirmOrderView : MvpView {
    fun showNewOrderNotice()

    fun showOrder(order: RideSummary)

    fun showMessage(error: String)

    /** An error the screen can't go on after: it is shown and the screen closes with it. */
    fun showErrorText(error: String)

    fun showState(error: ErrorInfo)

    fun setButtonCount(count: Int)

    fun showLoading()

    fun hideLoading()

    /** Closes the screen, showing [error] first when there is one. */
    fun finishScreen(error: ErrorInfo?)
}
