package app.preferences

/**
 * Where a feature toggle takes its value from. The code is what is stored in the toggle
 * preferences; an unset mode reads as SERVER.
 */
enum class PreferenceMode(val code: Int) {
    /** The value stored locally in the toggle preferences. */
    LOCAL(0),

    /** The value from the server settings. */
    SERVER(1),
}
