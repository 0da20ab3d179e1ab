package app.message

/**
 * The kind of a notification the app shows, with the [code] it is parcelled as; an unknown code
 * reads back as [UNKNOWN]. Notification buttons pass the constant's name.
 */
enum class NotificationType(val code: Int) {
    UNKNOWN(0),
    MESSAGES(1),
    CHAT_CLIENT_MESSAGES(2),
    CHAT_LOGIST_MESSAGES(3),
    APPLICATION(4),
}
