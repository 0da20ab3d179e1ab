/*
 * Supplies Moxy with a new SessionViewState that records and replays commands for the queue view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.SessionViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DriversQueueDetailingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = SessionViewState()
}
