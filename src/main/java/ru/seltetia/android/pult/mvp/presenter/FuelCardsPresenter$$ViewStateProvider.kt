/*
 * Tells Moxy how to build the view state for FuelCardsPresenter. Each call returns a new
 * FuelCardsViewState that keeps view commands for replay.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.FuelCardsViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `FuelCardsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = FuelCardsViewState()
}
