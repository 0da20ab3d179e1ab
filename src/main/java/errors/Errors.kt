package errors

/** Builds the exceptions thrown where a collection holds something it never should. */
object Errors {

    /** For an iterator expected to be empty: names the element it still yields. */
    @JvmStatic
    fun unexpectedElement(iterator: Iterator<*>): IllegalStateException =
        IllegalStateException("Unexpected element: ${iterator.next()}")
}
