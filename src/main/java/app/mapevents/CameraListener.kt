package app.mapevents

/** Told when the map camera moves or comes to rest, depending on where it is registered. */
fun interface CameraListener {
    fun onCameraChange()
}
