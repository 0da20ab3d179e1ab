/*
 * Gives Moxy the view state to use, building a new HotOrdersViewState2 on each call to
 * getViewState.
 */
package ru.seltetia.android.pult.mvp.presenter.layers

import app.view.orders.HotOrdersViewState2

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LayerLorvoDexPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = HotOrdersViewState2()
}
