package app.mapevents

/** Told when the user's touches on the main map turn its automatic zoom on or off. */
interface MapTouchListener {
    fun onAutoZoomChanged(isAutoZoomEnabled: Boolean)
}
