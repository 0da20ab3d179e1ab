package jobs

/** Thrown when a coroutine could not be handed to its dispatcher; [cause] is what the dispatcher threw. */
class FlagState(override val cause: Throwable) : RuntimeException(cause)
