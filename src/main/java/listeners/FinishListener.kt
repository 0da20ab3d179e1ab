package listeners

/**
 * Told when the user lets go of a slide button: [completed] when the knob reached the end, and
 * the end position [maxX] in pixels.
 */
fun interface FinishListener {
    fun onFinish(completed: Boolean, maxX: Int)
}
