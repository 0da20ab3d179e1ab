package app.errors

import app.logging.Logger2

/** Takes errors of the reactive streams that no subscriber can be told of. */
object ErrorPlugins {
    /** The error is printed and written to the app log; the stream goes on. */
    @JvmStatic
    fun onError(error: Throwable) {
        error.printStackTrace()
        Logger2.error("ErrorPlugins", "undeliverable stream error", error)
    }
}
