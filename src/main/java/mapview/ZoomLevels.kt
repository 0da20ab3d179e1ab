package mapview

/** Zoom levels shared by the map screens. */
object ZoomLevels {
    /** The deepest zoom a freshly set-up map allows. */
    const val DEFAULT = 18.0f
}
