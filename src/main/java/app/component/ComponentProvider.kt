package app.component

/**
 * Gives an instance when asked, so that it can be built or looked up late.
 */
interface ComponentProvider<T> {
    fun get(): T
}
