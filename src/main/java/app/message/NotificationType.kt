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
    ;

    /**
     * Added to a notification's own id to give the id it is posted under, so ids of different
     * types never collide: MESSAGES id 5 is posted as 1005.
     */
    val baseId: Int
        get() = code * 1000
}
