/*
 * Gives Moxy the view state for ILSOrdersPresenter: each getViewState call returns a new
 * ILSOrdersViewState.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.ILSOrdersViewState

open class `ILSOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ILSOrdersViewState()
    }
}
