package app.ui2

/** Told the direction ([j]) a scrolling view is flung in. */
interface X_2 {
    fun j(direction: Int)
}
