/*
 * Runs one presenter action on its owner channel, chosen by caseIndex: the error state, a finished
 * load with input shown, an unavailable-chat error, or a plain redisplay of orders. The scope
 * argument is not read.
 */
package app.chat2

import app.entries.ChatError

internal class ChatRefreshLambda(
    private val `owner`: OkkChatChannel,
    val caseIndex: Int
) {
    suspend operator fun invoke(scope: Any?)  {
        when(caseIndex){
            0 -> {
                owner.presenter.viewState.showErrorState()
            }
            1 -> {
                owner.presenter.viewState.hideLoadingProgress()
                owner.presenter.viewState.showInputText()
                // The orders passed are a new list built from messagesById's values, in that map's
                // iteration order.
                owner.presenter.showOrders(owner.messagesById.values.toList(), true, false)
            }
            2 -> {
                    owner.presenter.handleError(ChatError.CHAT_UNAVAILABLE)
            }
            else -> {
                owner.presenter.showOrders(owner.messagesById.values.toList(), false, false)
            }
        }
    }
}
