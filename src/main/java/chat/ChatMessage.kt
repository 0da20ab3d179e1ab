package chat

/** One message of a polled chat, keyed by its server [id]. */
data class ChatMessage(val id: Long, val text: String, val time: Long)
