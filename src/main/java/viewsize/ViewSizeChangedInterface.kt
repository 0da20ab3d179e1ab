package viewsize

/** Told by a container view when its size has changed, so the map state can be brought up to date. */
interface ViewSizeChangedInterface {
    fun updateMapState()
}
