package app.request

/**
 * Pairs a data string with its log text; both immutable.
 */
class LogRecord(val data: String, val log: String)
