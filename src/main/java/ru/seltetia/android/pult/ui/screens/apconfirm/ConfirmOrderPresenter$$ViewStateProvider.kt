package ru.seltetia.android.pult.ui.screens.apconfirm

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ConfirmOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Moxy keeps view commands in this state and replays them to a reattached view.
        return ConfirmOrderActivityViewState()
    }
}
