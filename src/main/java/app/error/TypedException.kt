package app.error

import app.data.error.TitledBase

open class TypedException(val what: ErrorCode, message: String?) : DefaultError(message) {

    /** The error's code; the same as [what]. */
    val errorType: ErrorCode
        get() = what

    /** The error's code, as confirm and order-action callers read it; the same as [what]. */
    val code: ErrorCode
        get() = what

    /**
     * Only the code name is returned, and the message is left out.
     */
    override fun toString(): String {
        return what.name
    }
}
