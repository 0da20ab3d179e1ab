package app.driver

import app.di3.DeviceUtils

/** Whether the driver may take a break, as the server settings allow it. */
object BreakRules {

    /** False until settings are loaded, and whenever the settings turn breaks off. */
    fun isBreakAllowed(): Boolean = DeviceUtils.settingsStore?.settingsOrDefault?.breakEnabled == true
}
