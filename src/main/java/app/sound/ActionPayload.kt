package app.sound

/** How long the phone vibrates along with a sound or alert. */
enum class ActionPayload {
    SHORT,
    NORMAL,
    LONG
}
