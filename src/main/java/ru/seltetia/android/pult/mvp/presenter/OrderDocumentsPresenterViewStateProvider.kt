package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.TordeRelViewState

/**
 * Gives Moxy a new TordeRelViewState for each getViewState call.
 */
open class `OrderDocumentsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TordeRelViewState()
    }
}
