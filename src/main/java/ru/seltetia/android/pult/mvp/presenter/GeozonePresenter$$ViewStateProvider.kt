/*
 * Tells Moxy how to build the view state for GeozonePresenter. Each call returns a new
 * ShiftViewState that keeps view commands for replay.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.ShiftViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GeozonePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ShiftViewState()
}
