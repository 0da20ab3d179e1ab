/*
 * Supplies Moxy with a new NewMotivationViewState on each getViewState call for
 * NewMotivationPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.NewMotivationViewState

open class `NewMotivationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return NewMotivationViewState()
    }
}
