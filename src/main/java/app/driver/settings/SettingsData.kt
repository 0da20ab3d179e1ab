package app.driver.settings

/**
 * What the map screen shows about the current order: its price (when the price may be shown)
 * and whether the order is completed or a call to the client is available.
 */
data class SettingsData(
    val price: Int,
    val priceVisible: Boolean,
    val completed: Boolean,
    val callAvailable: Boolean
)
