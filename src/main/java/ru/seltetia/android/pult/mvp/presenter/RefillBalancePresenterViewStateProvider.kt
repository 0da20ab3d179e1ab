package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.RefillBalanceViewState

/**
 * Moxy finds this provider by the Presenter$$ViewStateProvider name and uses it to create the view
 * state.
 */
open class `RefillBalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RefillBalanceViewState()
}
