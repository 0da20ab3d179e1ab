/*
 * Supplies Moxy with a new ToggleViewState on each getViewState call for PTKDiscountPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.ToggleViewState

open class `PTKDiscountPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ToggleViewState()
    }
}
