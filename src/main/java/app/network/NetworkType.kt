package app.network

/** The transport of the active network connection, as reported with requests. */
enum class NetworkType {
    UNKNOWN,
    WIFI,
    CELLULAR,
    ETHERNET,
    BLUETOOTH,
}
