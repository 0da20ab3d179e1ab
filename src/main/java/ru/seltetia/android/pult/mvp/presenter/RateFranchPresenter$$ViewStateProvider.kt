package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.RateFranchViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies RateFranchViewState, which Moxy uses to replay commands to RateFranchView.
 */
open class `RateFranchPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = RateFranchViewState()
}
