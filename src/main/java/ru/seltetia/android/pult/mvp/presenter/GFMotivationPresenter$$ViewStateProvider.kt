/*
 * Tells Moxy how to build the view state for GFMotivationPresenter. Each call returns a new
 * MotivationViewState that keeps view commands for replay.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.MotivationViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `GFMotivationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = MotivationViewState()
}
