/*
 * Turns a message-dialog action into a chat screen launch. Only GO_TO_CHAT does anything, and
 * chatType picks either the order-bound client chat or the logist chat, each started from the
 * wrapper as a new task.
 */
package app.dialogs

import android.content.Intent
import ru.seltetia.android.pult.ui.dialog.DialogWrapper
import ru.seltetia.android.pult.ui.screens.chat.ChatActivity

class ChatOpenAction(val chatType: String, val orderId: Long, val wrapper: DialogWrapper) : (MessageAction) -> Unit {
  
  override fun invoke(action: MessageAction) {
    if (action == MessageAction.GO_TO_CHAT) {
      when (chatType) {
        "TYPE_SHOW_CLIENT_CHAT_MESSAGE_PREVIEW" -> if (orderId != 0L) {
          wrapper.startActivity(Intent(wrapper, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "CLIENT").putExtra("EXTRA_ORDER_ID_LONG", orderId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        
        "TYPE_SHOW_LOGIST_CHAT_MESSAGE_PREVIEW" -> wrapper.startActivity(Intent(wrapper, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE_STR", "LOGIST").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
      }
    }
  }
}
