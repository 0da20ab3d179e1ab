package chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob

/**
 * Polls chat [chatId] for new messages through [api]. Requests run in [scope]; [onNewMessages]
 * runs in [uiScope] and hands a response with new messages to [listener].
 */
class ChatPoller(
    @Volatile var chatId: String?,
    val api: ChatMessagesApi,
    private val listener: (ChatMessagesResponse) -> Unit,
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val uiScope = MainScope()

    /** The id of the newest message received; the next request asks for the messages after it. */
    @Volatile
    var lastMessageId = 0L

    val messages = LinkedHashMap<Long, ChatMessage>()

    fun onNewMessages(response: ChatMessagesResponse) {
        listener(response)
    }

    /** Forgets the received messages, so that the next chat starts from the beginning. */
    fun resetChat() {
        messages.clear()
        lastMessageId = 0L
    }
}
