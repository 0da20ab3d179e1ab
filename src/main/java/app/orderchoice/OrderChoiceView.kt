package app.orderchoice

import moxy.MvpView

/** The order choice screen as the shared view commands drive it. */
interface OrderChoiceView : MvpView {
    fun chooseOrder(orders: List<*>)
}
