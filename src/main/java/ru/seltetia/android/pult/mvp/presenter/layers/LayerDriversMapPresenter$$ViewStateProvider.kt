/*
 * Hands Moxy a new DriversMapViewState on every getViewState call, so each view command is
 * recorded and replayed.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.view.orders.DriversMapViewState

class `LayerDriversMapPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return DriversMapViewState()
    }
}
