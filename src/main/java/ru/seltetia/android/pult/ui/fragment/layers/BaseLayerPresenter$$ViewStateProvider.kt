/*
 * Supplies Moxy with a new generic MvpView$$State each time a view state is requested.
 */
package ru.seltetia.android.pult.ui.fragment.layers

import moxy.MvpView
import moxy.`MvpView$$State`
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BaseLayerPresenter$$ViewStateProvider` : ViewStateProvider() {

    public override fun getViewState(): MvpViewState<out MvpView> {
        return `MvpView$$State`()
    }
}
