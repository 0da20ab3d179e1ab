package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.QuanetroViewState

/**
 * Moxy calls this to create QuanetroViewState, which records QuanetroView commands.
 */
open class `QuanetroPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return QuanetroViewState()
    }
}
