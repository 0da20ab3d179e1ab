package app.entries

/** Why the chat cannot be used right now. */
enum class ChatError {
    CHAT_UNAVAILABLE,
    NO_CONNECTION
}
