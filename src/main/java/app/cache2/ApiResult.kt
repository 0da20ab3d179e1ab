package app.cache2

/**
 * An entry read from [DetailsCache]: the cached [value] (the raw text, or the parsed JSON
 * object) and when it was written, in epoch milliseconds.
 */
class ApiResult(val value: Any?, val timestamp: Long) {

    /** The cached content; the same as [value]. */
    val data: Any?
        get() = value
}
