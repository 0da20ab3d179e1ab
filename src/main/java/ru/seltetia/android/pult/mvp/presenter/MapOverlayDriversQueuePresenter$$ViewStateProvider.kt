/*
 * Gives Moxy a new drivers-queue overlay view state on every request; the presenter's view
 * commands pass through it.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.MapOverlayDroversQueueViewState as MapOverlayDriversQueueViewState

class `MapOverlayDriversQueuePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MapOverlayDriversQueueViewState()
    }
}
