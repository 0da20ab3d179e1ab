package location

/**
 * Which of the device's location providers are switched on. Locations can be had while either
 * one is on.
 */
data class LocationAvailability(val gps: Boolean, val network: Boolean) {
    val available: Boolean
        get() = gps || network
}
