/*
 * Gives Moxy a new WithdrawTinkoffViewState for WithdrawTinkoffPresenter, holding commands for its
 * WithdrawView.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.WithdrawTinkoffViewState

open class `WithdrawTinkoffPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = WithdrawTinkoffViewState()
}
