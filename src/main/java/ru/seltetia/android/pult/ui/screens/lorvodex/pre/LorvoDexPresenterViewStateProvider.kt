package ru.seltetia.android.pult.ui.screens.lorvodex.pre

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.lorvodex.LorvoDexViewState

/**
 * Gives Moxy a new LorvoDexViewState for each presenter.
 */
open class `LorvoDexPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return LorvoDexViewState()
    }
}
