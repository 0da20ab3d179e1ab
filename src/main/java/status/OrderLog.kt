package status

import app.logging.Logger2

/**
 * Writes the orders the driver receives to the device log file: manually taken ones through
 * debug, automatically assigned ones through info, each under its own tag.
 */
object OrderLog {

    @JvmStatic
    fun debug(message: String) {
        Logger2.write("OrderHand", message)
    }

    @JvmStatic
    fun info(message: String) {
        Logger2.write("OrderAuto", message)
    }
}
