// Stand-in for androidx.collection's ContainerHelpers (internal to the library): the binary search
// over the sorted key array of a sparse map.
package m0

object a_2 {
    /**
     * The index of [key] among the first [size] entries of the sorted [keys], or, when absent, the
     * bitwise complement of the index where it would be inserted.
     */
    @JvmStatic
    fun a(keys: IntArray, size: Int, key: Int): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            val midKey = keys[mid]
            when {
                midKey < key -> low = mid + 1
                midKey > key -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
    }
}
