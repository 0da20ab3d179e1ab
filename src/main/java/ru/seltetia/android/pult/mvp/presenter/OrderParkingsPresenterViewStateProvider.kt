/*
 * Supplies Moxy with a new OrderParkingsViewState on each getViewState call for
 * OrderParkingsPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.OrderParkingsViewState

open class `OrderParkingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return OrderParkingsViewState()
    }
}
