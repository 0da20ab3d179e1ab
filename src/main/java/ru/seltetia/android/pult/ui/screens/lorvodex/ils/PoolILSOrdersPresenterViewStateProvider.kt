/*
 * Gives Moxy the view state for PoolILSOrdersPresenter; each getViewState call returns a new
 * OrdersPoolHotViewState.
 */
package ru.seltetia.android.pult.ui.screens.lorvodex.ils

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.dispatch3.OrdersPoolHotViewState

public class `PoolILSOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return OrdersPoolHotViewState()
    }
}
