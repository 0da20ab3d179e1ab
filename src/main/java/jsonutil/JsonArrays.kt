package jsonutil

import org.json.JSONArray

/** Walks JSON arrays by index. */
object JsonArrays {
    /** The indices of [array] from [start] to its last element, in order. */
    @JvmStatic
    fun indexIterator(array: JSONArray, start: Int): IntIterator = (start until array.length()).iterator()
}
