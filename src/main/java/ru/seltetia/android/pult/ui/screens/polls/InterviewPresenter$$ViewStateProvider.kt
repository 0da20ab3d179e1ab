package ru.seltetia.android.pult.ui.screens.polls

import app.view.interview.InterviewViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new InterviewViewState for each getViewState call.
 */
open class `InterviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = InterviewViewState()
}
