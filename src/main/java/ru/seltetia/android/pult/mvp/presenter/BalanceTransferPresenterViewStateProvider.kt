/*
 * Supplies Moxy with a new BalanceTransferViewState that records and replays commands for the
 * transfer view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.BalanceTransferViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BalanceTransferPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BalanceTransferViewState()
}
