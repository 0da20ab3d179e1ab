package chat

/** The server call a [ChatPoller] polls: the messages of [chatId] after [afterId]. */
fun interface ChatMessagesApi {
    suspend fun getMessages(chatId: String, afterId: Long): ChatMessagesResponse
}
