/*
 * Supplies Moxy with the chat presenter's view state, building a new ChatViewState on each
 * getViewState call.
 */
package ru.seltetia.android.pult.ui.screens.chat

import app.chat.ui.ChatViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ChatPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return ChatViewState()
    }

}
