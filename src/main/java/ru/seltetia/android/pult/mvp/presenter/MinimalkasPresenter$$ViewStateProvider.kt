/*
 * Gives Moxy a new Minimalkas view state on every request, carrying that presenter's view commands
 * to views.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.MinimalkasViewState

class `MinimalkasPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MinimalkasViewState()
    }
}
