package errors

/** Sorts throwables that must not be handed to an observer's onError from those that may. */
object Failures {

    /** Rethrows errors the process cannot recover from; any other throwable is left to the caller. */
    @JvmStatic
    fun throwIfFatal(t: Throwable) {
        when (t) {
            is VirtualMachineError -> throw t
            is ThreadDeath -> throw t
            is LinkageError -> throw t
        }
    }
}
