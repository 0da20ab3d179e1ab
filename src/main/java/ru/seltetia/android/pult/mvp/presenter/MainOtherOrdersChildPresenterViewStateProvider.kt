package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.OrdersViewState2

/**
 * Gives Moxy the view state for MainOtherOrdersChildPresenter: each getViewState call returns a
 * new OrdersViewState2.
 */
open class `MainOtherOrdersChildPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrdersViewState2()
    }
}
