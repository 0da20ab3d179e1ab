// Stand-in for the camera library's internal camera states (CameraX keeps them internal): the
// codes [CameraDeviceController.state] takes and their names for the log. Own code, written from
// its caller app.ui.callbacks.ActionRunnable kinds 16 and 18 (1 closing, 4 releasing,
// 6 and 7 the two reopening states a scheduled reopen may find).
package app.camera

object CameraStates {
    const val INITIALIZED = 0
    const val CLOSING = 1
    const val PENDING_OPEN = 2
    const val OPENING = 3
    const val RELEASING = 4
    const val OPENED = 5
    const val REOPENING = 6
    const val REOPENING_QUIRK = 7
    const val CONFIGURED = 8
    const val RELEASED = 9

    private val NAMES = listOf(
        "INITIALIZED", "CLOSING", "PENDING_OPEN", "OPENING", "RELEASING",
        "OPENED", "REOPENING", "REOPENING_QUIRK", "CONFIGURED", "RELEASED"
    )

    fun nameOf(state: Int): String = NAMES.getOrElse(state) { "UNKNOWN($state)" }

    /** The code that the state switch compares; a state outside the known codes gives -1. */
    fun indexOf(state: Int): Int = if (state in NAMES.indices) state else -1
}
