package jobs

/** The result of a coroutine that failed with [cause]; [handled] tells whether the failure was already dealt with. */
class StringViewCommand(val cause: Throwable, val handled: Boolean)
