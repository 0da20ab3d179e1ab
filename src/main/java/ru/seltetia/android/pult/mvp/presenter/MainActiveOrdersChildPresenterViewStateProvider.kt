/*
 * Gives Moxy the view state for MainActiveOrdersChildPresenter: each getViewState call returns a
 * new PayStatusViewState.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import views.PayStatusViewState

open class `MainActiveOrdersChildPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PayStatusViewState()
    }
}
