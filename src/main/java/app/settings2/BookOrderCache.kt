/*
 * Keeps an in-memory list of pre-order entries, newest first, with its size checked against the
 * list's maxSize. updateBookOrder inserts or merges an entry, isBookOrderActive reads its
 * canBeActive flag, and deactivateBookOrder clears its warning flag; all three find the entry by
 * orderId through OrderIdMatcher.
 */
package app.settings2

import app.collections.LimitedList
import java.util.Calendar

/**
 * кеш предзаказов
 */
object BookOrderCache {
    val cache = LimitedList<BookOrderData>(20)

    /**
     * The warning flag is sticky: an existing true stays true even when false is passed, until
     * deactivateBookOrder clears it. A new entry goes to the front, and once the size exceeds
     * maxSize the entry at the end is dropped.
     */
    fun updateBookOrder(orderId: Long, needShowWarningBeforeTake: Boolean, canExecuteAfterDate: Calendar) {
        cache.indexOfFirst(OrderIdMatcher(orderId, 0)).takeIf { it != -1 }.let { index ->
            val bookOrderData = index?.let { cache.items.getOrNull(it) }
            if (null != bookOrderData) {
                cache.items[index!!] = bookOrderData.copy(
                    needShowWarningBeforeTake = bookOrderData.needShowWarningBeforeTake || needShowWarningBeforeTake,
                    canExecuteAfterData = canExecuteAfterDate,
                    canBeActive = true
                )
            } else {
                cache.items.addFirst(
                    BookOrderData(
                        orderId = orderId,
                        needShowWarningBeforeTake = needShowWarningBeforeTake,
                        canExecuteAfterData = canExecuteAfterDate,
                        canBeActive = true
                    )
                )
                if (cache.items.size > cache.maxSize) {
                    cache.items.removeLast()
                }
            }
        }
    }

    fun isBookOrderActive(orderId: Long): Boolean {
        // An unknown orderId gives false, because a null lookup result is not equal to true.
        return cache.firstOrNull(OrderIdMatcher(orderId, 2))?.canBeActive == true
    }

    fun deactivateBookOrder(orderId: Long) {
        cache.indexOfFirst(OrderIdMatcher(orderId, 1)).takeIf { it != -1 }.let { index ->
            val bookOrderData = index?.let { cache.items.getOrNull(it) }
            if (bookOrderData != null) {
                // Only the warning flag is reset; canBeActive and the date are kept, so
                // isBookOrderActive is unaffected.
                cache.items[index!!] = bookOrderData.copy(needShowWarningBeforeTake = false)
            }
        }
    }
}
