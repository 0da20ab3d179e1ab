/*
 * Gives Moxy a new CloseOrderViewState on each getViewState call, used as the view state for
 * CloseOrderPresenter.
 */
package ru.seltetia.android.pult.ui.screens.closeorder

import app.closeorder.CloseOrderViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

internal class `CloseOrderPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return CloseOrderViewState()
    }
}
