package functions

/** Takes a value and acts on it; may throw, and the caller decides what a failure means. */
fun interface ValueConsumer<T> {
    @Throws(Exception::class)
    fun accept(value: T)
}
