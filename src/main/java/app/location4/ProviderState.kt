package app.location4

/** Whether the GPS and the network location providers are enabled; locations can be had while either one is. */
data class ProviderState(val gps: Boolean, val network: Boolean) {
    val available: Boolean
        get() = gps || network
}
