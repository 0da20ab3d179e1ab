/*
 * Gives Moxy a new RegistrationDriverViewState on every getViewState call, as the view state that
 * RegistrationDriverPresenter's commands pass through.
 */
package ru.seltetia.android.pult.ui.screens.registration.mvp

import app.driver.registration.RegistrationDriverViewState

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `RegistrationDriverPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return RegistrationDriverViewState()
    }
}
