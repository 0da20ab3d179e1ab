package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.ILSOrdersViewerViewState

/**
 * Gives Moxy the view state that replays ILSOrdersViewerView commands for PoolOrderViewerPresenter.
 */
open class `PoolOrderViewerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ILSOrdersViewerViewState()
    }
}
