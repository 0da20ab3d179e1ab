package app.network

/** The transport of the active network connection, as reported with requests ([code] is sent as ntt). */
enum class NetworkType(val code: Int) {
    UNKNOWN(0),
    WIFI(1),
    CELLULAR(2),
    ETHERNET(3),
    BLUETOOTH(4),
}
