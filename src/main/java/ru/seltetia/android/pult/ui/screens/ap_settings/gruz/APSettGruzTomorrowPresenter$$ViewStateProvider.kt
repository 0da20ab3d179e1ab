/*
 * Supplies Moxy with a fresh APSettGruzTomorrowViewState for the tomorrow presenter, a new
 * instance on each getViewState call.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import gruzsettings.APSettGruzTomorrowViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `APSettGruzTomorrowPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return APSettGruzTomorrowViewState()
    }
}
