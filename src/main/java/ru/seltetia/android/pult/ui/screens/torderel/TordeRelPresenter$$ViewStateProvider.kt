package ru.seltetia.android.pult.ui.screens.torderel

import app.torderel.TordeRelScreenState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy a new TordeRelScreenState for each getViewState call.
 */
open class `TordeRelPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = TordeRelScreenState()
}
