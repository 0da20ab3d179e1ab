package logging

import app.logging.Logger2

/** Logs the two ways applying a map style can fail. */
object LogForest {
    private const val TAG = "MapStyle"

    /** The map rejected the style. */
    fun logFailure() {
        Logger2.log(TAG, "Style parsing failed")
    }

    /** The style resource could not be read. */
    fun logError() {
        Logger2.log(TAG, "Can't find style")
    }
}
