package ru.seltetia.android.pult.ui.screens.polls

import app.view.interview.PassInterviewViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new PassInterviewViewState for each getViewState call.
 */
open class `PassInterviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = PassInterviewViewState()
}
