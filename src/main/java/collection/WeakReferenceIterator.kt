package collection

/**
 * Walks a set's elements in its own order; the sets walked here hold weak references or ids, which
 * the callers unwrap themselves.
 */
class WeakReferenceIterator(elements: Iterable<*>) : Iterator<Any?> {
    private val iterator = elements.iterator()

    override fun hasNext(): Boolean = iterator.hasNext()

    override fun next(): Any? = iterator.next()
}
