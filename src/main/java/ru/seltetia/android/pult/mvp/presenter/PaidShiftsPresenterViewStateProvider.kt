/*
 * Supplies Moxy with a new PaidShiftsViewState on each getViewState call for PaidShiftsPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.PaidShiftsViewState

open class `PaidShiftsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PaidShiftsViewState()
    }
}
