package prefs

import app.settings.AppSettings

/** A snapshot of the stored driver id and app type, the settings the screens follow. */
data class PreferenceState(val driverId: String, val appType: String) {

    companion object {
        /** Reads the values stored now; missing ones read as empty / "UNKNOWN". */
        fun current(): PreferenceState = PreferenceState(
            AppSettings.getString("DRIVER_ID", "") ?: "",
            AppSettings.getString("APP_TYPE", "UNKNOWN") ?: "UNKNOWN"
        )
    }
}
