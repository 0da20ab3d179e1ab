package listeners

/** Told when automatic zooming of the main map is switched on or off. */
interface ZoomListener {
    fun notifyZoomListeners(enabled: Boolean)
}
