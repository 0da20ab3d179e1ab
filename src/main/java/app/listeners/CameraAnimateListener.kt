package app.listeners

/** Told each time the map camera's position changes. */
fun interface CameraAnimateListener {
    fun onPositionChanged()
}
