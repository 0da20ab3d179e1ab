package app.mapevents

import listeners.ZoomListener

/**
 * Told when the user's touches on the main map turn its automatic zoom on or off. The main map
 * tells it through its zoom listeners.
 */
interface MapTouchListener : ZoomListener {
    fun onAutoZoomChanged(isAutoZoomEnabled: Boolean)

    override fun notifyZoomListeners(enabled: Boolean) = onAutoZoomChanged(enabled)
}
