package ru.seltetia.android.pult.ui.screens.lorvodex.checklist

import preorders.DetailViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by its class name
class `PoolChecklistOrdersPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call returns a new DetailViewState.
     */
    override fun getViewState(): MvpViewState<out MvpView> = DetailViewState()
}
