/*
 * Gives Moxy a new TaxiSettingsViewState on each getViewState call, for Moxy to hold and replay
 * view commands.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.v2

import app.taxi.settings.TaxiSettingsViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `APSettTaxiPresenterV2$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return TaxiSettingsViewState()
    }
}
