/*
 * Gives Moxy an EmptyViewState for StatisticsPresenter, whose view type is the plain MvpView.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.EmptyViewState

open class `StatisticsPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return EmptyViewState()
    }
}
