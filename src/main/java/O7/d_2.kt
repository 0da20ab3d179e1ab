package O7

/**
 * Turns a caught throwable into something a caller can throw without declaring it.
 */
object d_2 {

    /**
     * An Error is thrown at once, a RuntimeException is returned as it is, and any other
     * throwable comes back wrapped in a RuntimeException.
     */
    @JvmStatic
    fun c(error: Throwable): RuntimeException {
        if (error is Error) {
            throw error
        }
        if (error is RuntimeException) {
            return error
        }
        return RuntimeException(error)
    }
}
