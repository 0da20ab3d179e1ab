/*
 * Supplies Moxy with a new BalanceViewState that records and replays commands for the balance
 * view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.BalanceViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BalancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BalanceViewState()
}
