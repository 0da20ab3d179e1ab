/*
 * Gives Moxy a new ReservationViewState on each getViewState call, for Moxy to hold and replay
 * view commands.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import app.events.ReservationViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `APSettTaxiReservationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return ReservationViewState()
    }
}
