package primitives

import java.util.RandomAccess

/**
 * A fixed-size list view of [array] from [start] until [end]. Writes go through to the array, and
 * changes to the array show in the list.
 */
class IntArrayView(
    private val array: IntArray,
    val start: Int,
    val end: Int
) : AbstractMutableList<Int>(), RandomAccess {

    /** The backing array; the view covers [start] until [end] of it. */
    val values: IntArray
        get() = array

    override val size: Int
        get() = end - start

    override fun get(index: Int): Int {
        checkIndex(index)
        return array[start + index]
    }

    override fun set(index: Int, element: Int): Int {
        checkIndex(index)
        val old = array[start + index]
        array[start + index] = element
        return old
    }

    override fun add(index: Int, element: Int) {
        throw UnsupportedOperationException("The list is backed by an array and cannot grow")
    }

    override fun removeAt(index: Int): Int {
        throw UnsupportedOperationException("The list is backed by an array and cannot shrink")
    }

    override fun contains(element: Int): Boolean = indexOf(element) >= 0

    override fun indexOf(element: Int): Int {
        for (i in start until end) {
            if (array[i] == element) return i - start
        }
        return -1
    }

    override fun lastIndexOf(element: Int): Int {
        for (i in end - 1 downTo start) {
            if (array[i] == element) return i - start
        }
        return -1
    }

    private fun checkIndex(index: Int) {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("Index $index, size $size")
    }
}
