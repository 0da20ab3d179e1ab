// Stand-in for the chat library's session: the messages it holds by id, the chat's shown name,
// and the view that draws the messages.
package app.chatsession

class ChatSession(val presenter: ChatView) {

    /** The view the session's messages are drawn in. */
    interface ChatView {
        fun showMessages(messages: List<Any?>, scrollToEnd: Boolean, animate: Boolean)
    }

    /** The session's messages by id, in the order they arrived. */
    val messages: MutableMap<Any, Any?> = LinkedHashMap()

    /** The name the chat is shown under; null until a chat description names it. */
    var chatName: String? = null
}
