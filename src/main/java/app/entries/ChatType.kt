package app.entries

/**
 * Whom a chat is with: the order's client, the logist, or quality control (OKK). Passed between
 * screens by name in EXTRA_CHAT_TYPE_STR.
 */
enum class ChatType {
    CLIENT,
    LOGIST,
    OKK
}
