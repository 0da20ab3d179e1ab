/*
 * Gives Moxy the view state for LeaguePresenter: each getViewState call returns a new
 * ProfRatingViewState.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.ProfRatingViewState

open class `LeaguePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ProfRatingViewState()
    }
}
