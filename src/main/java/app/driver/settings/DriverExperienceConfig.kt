/*
 * Reads driver experience values from settings once, when this object is first accessed; assigning
 * the vars later changes only the values held in memory.
 */
package app.driver.settings

import app.settings.AppSettings
import app.settings.SettingsStore

internal object DriverExperienceConfig {

    var ordersCount: Int = AppSettings.getInt(
        "DRIVER_EXPERIENCE_ORDERS_COUNT_INT",
        0
    )

    var experienceLevel: Int = AppSettings.getInt(
        "DRIVER_EXPERIENCE_LEVEL",
        -1
    )

    var priority: Int = AppSettings.getInt(
        "DRIVER_EXPERIENCE_PRIORITY",
        0
    )

    /**
     * Missing or non-numeric text falls back to 0.0.
     */
    var percent: Double = SettingsStore
        .getSetting("DRIVER_EXPERIENCE_PERCENT")
        ?.toDoubleOrNull()
        ?: 0.0
}
