/*
 * Supplies Moxy with a new BookOrderViewState that records and replays commands for the booking
 * view.
 */
package ru.seltetia.android.pult.mvp.presenter

import app.mvp.view.BookOrderViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BookOrderPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = BookOrderViewState()
}
