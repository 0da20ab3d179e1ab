/*
 * Hands one file item to the owner's presenter according to caseIndex. Indexes 0 and 1 set it on
 * the ChatView, and any other index appends it. The scope argument is not read.
 */
package app.chat2

import app.chat.ui.ChatView
import app.entries.FileItem

internal class MessageDeliveryLambda(
    private val `owner`: OkkChatChannel,
    private val message: FileItem,
    val caseIndex: Int
) {

    suspend operator fun invoke(scope: Any?)  {
        when(caseIndex){
            0, 1 -> (owner.presenter.viewState as ChatView).setMessage(message)
            2 -> owner.presenter.appendMessage(message)
            else -> {
                    owner.presenter.appendMessage(message)
            }
        }
    }
}
