package app.scroll

/** Told how far a list has scrolled between two positions, and when it reaches a limit. */
interface ScrollCallback {
    fun onScrollLimit(position: Int, from: Int, to: Int, flag: Boolean)

    fun onScrollProgress(position: Int, from: Int, to: Int, value: Int)
}
