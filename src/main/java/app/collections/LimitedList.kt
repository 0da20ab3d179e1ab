package app.collections

/**
 * A list meant to hold at most [maxSize] items. The owner adds to [items] and drops the overflow
 * itself, so it decides which end gives way.
 */
class LimitedList<T>(val maxSize: Int) {
    val items: ArrayDeque<T> = ArrayDeque(maxSize)

    /** The index of the first matching item, or -1. */
    fun indexOfFirst(predicate: (T) -> Boolean): Int = items.indexOfFirst(predicate)

    /** The first matching item, or null. */
    fun firstOrNull(predicate: (T) -> Boolean): T? = items.firstOrNull(predicate)
}
