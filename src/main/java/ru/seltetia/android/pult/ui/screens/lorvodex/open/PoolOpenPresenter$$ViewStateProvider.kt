/*
 * Supplies Moxy with a new PoolOpenViewState on each getViewState call, as PoolOpenPresenter's
 * view state.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.open

import app.callback.PoolOpenViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PoolOpenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PoolOpenViewState()
}
