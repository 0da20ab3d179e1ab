/*
 * Tells Moxy how to build the view state for EnterPresenter. Each call returns a new
 * EnterViewState, which keeps view commands so they can be replayed.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.EnterViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `EnterPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = EnterViewState()
}
