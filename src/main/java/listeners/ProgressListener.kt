package listeners

/**
 * Told how far the knob of a slide button has moved, in pixels from its start. The slide button
 * accepts one but does not report to it yet.
 */
fun interface ProgressListener {
    fun onProgress(position: Float)
}
