/*
 * Gives moxy a new OrderDetailsViewState for DetailsOrderPresenter to keep and replay view
 * commands with.
 */
package ru.seltetia.android.pult.ui.screens.orderdetails

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.orderdetails.OrderDetailsViewState

class `DetailsOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderDetailsViewState()
    }
}
