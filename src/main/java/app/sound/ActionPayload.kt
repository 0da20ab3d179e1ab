package app.sound

/**
 * How long the phone vibrates along with a sound or alert; [vibratePattern] holds the off and on
 * durations in ms, starting with a pause, as the vibrator plays them.
 */
enum class ActionPayload(val vibratePattern: LongArray) {
    SHORT(longArrayOf(0, 150)),
    NORMAL(longArrayOf(0, 400)),
    LONG(longArrayOf(0, 800, 300, 800))
}
