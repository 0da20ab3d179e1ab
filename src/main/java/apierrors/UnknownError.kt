package apierrors

import app.error.DefaultError

/** The error of a request that failed without a server answer, so nothing names the cause. */
class UnknownError private constructor() : DefaultError(null) {
    companion object {
        @JvmField
        val instance = UnknownError()
    }
}
