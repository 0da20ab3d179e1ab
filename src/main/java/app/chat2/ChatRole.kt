package app.chat2

/** The other side of a chat session: the order's client or the logist. */
enum class ChatRole {
    CLIENT,
    LOGIST
}
