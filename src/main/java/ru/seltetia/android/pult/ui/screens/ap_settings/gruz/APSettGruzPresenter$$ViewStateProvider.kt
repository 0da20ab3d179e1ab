/*
 * Supplies Moxy with a view state: each call to getViewState returns a new GruzViewState instance.
 */
package ru.seltetia.android.pult.ui.screens.ap_settings.gruz

import app.view.commands.GruzViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `APSettGruzPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return GruzViewState()
    }
}
