package listeners

/** Told once the main map has loaded, so a layer can draw on it. */
interface MapLoadedListener {
    fun notifyMapLoaded()
}
