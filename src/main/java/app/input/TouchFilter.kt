package app.input

/**
 * Decides whether a touch is handled here: the button that was pressed and where, in pixels and
 * in density-independent pixels.
 */
interface TouchFilter {
    fun canHandle(buttonCode: Int, xPx: Int, yPx: Int, xDp: Int, yDp: Int): Boolean
}
