/*
 * Supplies Moxy with a new OrderPaymentMethodViewState on each getViewState call for
 * OrderPaymentMethodPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.OrderPaymentMethodViewState

open class `OrderPaymentMethodPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderPaymentMethodViewState()
    }
}
