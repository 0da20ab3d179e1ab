package app.loglevel

/** How much of a server response the network log shows. */
enum class ResponseLogLevel {
    NO,
    HIDE,
    SHOW,
    SHOW_VERBOSE
}
