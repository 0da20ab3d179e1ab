package app.listeners

/** Told when the map camera comes to rest. */
fun interface CameraStateListener {
    fun onIdle()
}
