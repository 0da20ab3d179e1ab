package app.settings3

/** Whether the registration form offers its test checkboxes (skip sending, autofill). */
data class TestModeSettings(val enabled: Boolean) {
    fun isEnabled(): Boolean = enabled
}
