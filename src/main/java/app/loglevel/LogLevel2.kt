package app.loglevel

/** How much of a server response the network log shows. */
enum class LogLevel2 {
    NO,
    HIDE,
    SHOW,
    SHOW_VERBOSE
}
