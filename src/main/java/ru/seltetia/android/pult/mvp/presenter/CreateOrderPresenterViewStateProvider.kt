package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.CreateOrderViewState

/**
 * Gives Moxy a new CreateOrderViewState for each getViewState call.
 */
open class `CreateOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateOrderViewState()
    }
}
