/*
 * Gives Moxy a new ViewStateImpl, imported here as APSettTaxiViewState, whenever the taxi
 * presenter needs a view state.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.taxi

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.events.ViewStateImpl as APSettTaxiViewState

class `APSettTaxiPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return APSettTaxiViewState()
    }
}
