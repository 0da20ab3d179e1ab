package app.tcp

/** State of the TCP connection to the server; commands go out only once it is [AUTHORIZED]. */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    AUTHORIZED
}
