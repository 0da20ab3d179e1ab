/*
 * Hands Moxy a new HotOrdersViewState on every getViewState call, so each view command is recorded
 * and replayed.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.view.orders.HotOrdersViewState

class `LayerPoolILSOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return HotOrdersViewState()
    }
}
