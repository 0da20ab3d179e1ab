package app.listeners

/** Told while the map camera moves; the flag is true while the move is under way. */
fun interface CameraMoveListener {
    fun onMove(moving: Boolean)
}
