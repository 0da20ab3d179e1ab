/*
 * Gives Moxy the view state for RegistrationAutoPresenter: each getViewState call returns a new
 * RegistrationViewState.
 */
package ru.seltetia.android.pult.ui.screens.registration.mvp

import app.driver.registration.RegistrationViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `RegistrationAutoPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationViewState()
    }
}
