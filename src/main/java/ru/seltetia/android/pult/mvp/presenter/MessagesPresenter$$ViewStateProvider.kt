/*
 * Gives Moxy a new messages view state on every request, carrying that presenter's view commands
 * to views.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.MessagesViewState

class `MessagesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MessagesViewState()
    }
}
