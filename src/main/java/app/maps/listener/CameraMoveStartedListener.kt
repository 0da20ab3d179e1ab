package app.maps.listener

/** Told when the map camera starts to move; byGesture is true when the user's gesture moved it. */
fun interface CameraMoveStartedListener {
    fun onCameraMoveStarted(byGesture: Boolean)
}
