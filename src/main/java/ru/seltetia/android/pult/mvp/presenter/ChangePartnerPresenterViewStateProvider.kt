/*
 * Supplies Moxy with a new ChangePartnerViewState that records and replays commands for the
 * partner view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.ChangePartnerViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ChangePartnerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = ChangePartnerViewState()
}
