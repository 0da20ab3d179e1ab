package app.notification

/** The notification channel a notification is posted to. */
enum class ChannelId {
    DEFAULT,
    CHAT_CLIENT,
    CHAT_LOGIST
}
