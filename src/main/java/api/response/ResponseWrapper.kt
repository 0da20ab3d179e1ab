package api.response

/**
 * Carries one answer of the API as an event, so that listeners of [ScopedEventSource] see every
 * result the repositories get; a message the server pushes on its own travels as
 * [app.events.UnprocessedResponseEvent].
 */
open class ResponseWrapper<T>(val response: T) {

    override fun toString(): String = "ResponseWrapper($response)"

    companion object {
        /** Hands [response] to [mapper] and returns what it makes of it. */
        @JvmStatic
        fun <T, R> handle(response: T, mapper: (T) -> R): R = mapper(response)
    }
}
