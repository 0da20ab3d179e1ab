package Y7

/**
 * Wraps an error that had no consumer left to receive it, so the thread's uncaught-exception
 * handler sees where it came from.
 */
class o_2(cause: Throwable?) : IllegalStateException(
    "The exception could not be delivered to the consumer because it has already canceled or " +
        "disposed the flow, or the exception has nowhere to go to begin with.",
    cause,
)
