package app.settings3

/** Whether the driver may type the SMS login code by hand while it is awaited. */
data class CodeInputSettings(val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
