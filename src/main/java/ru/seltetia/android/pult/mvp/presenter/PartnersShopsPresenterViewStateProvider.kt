/*
 * Supplies Moxy with a new PartnersShopsViewState on each getViewState call for
 * PartnersShopsPresenter.
 */
package ru.seltetia.android.pult.mvp.presenter

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState
import app.mvp.view.PartnersShopsViewState

open class `PartnersShopsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return PartnersShopsViewState()
    }
}
