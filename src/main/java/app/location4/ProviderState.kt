package app.location4

/** Whether the GPS and the network location providers are enabled. */
data class ProviderState(val gps: Boolean, val network: Boolean)
