package app.state2

/**
 * A server call that got an answer: the HTTP [code], the [data] the server sent (text, JSON or a
 * file), whether it came from the cache, and the [message] stored with a cached answer.
 */
open class SuccessResponse(
    val code: Int,
    val data: Any?,
    val cached: Boolean = false,
    val message: Any? = null
) : ApiResponse() {

    val isFromCache: Boolean
        get() = cached

    val body: Any?
        get() = data

    override fun toString(): String = "Success code=$code cache=$cached $data"
}
