package cache

import java.util.LinkedList

/**
 * The most recently used items, newest first. The caller adds to the front of items and drops
 * the last one once there are more than maxSize.
 */
class RecentList<T>(val maxSize: Int) : Iterable<T> {

    val items: LinkedList<T> = LinkedList()

    override fun iterator(): Iterator<T> = items.iterator()
}
