// Stand-in for androidx.collection.SparseArrayCompat as far as a drawable container state reads it
// (the library keeps its key and value arrays private): int keys, sorted, with their values in the
// same slots; a removed slot holds DeletedMarker.DELETED.
package collection

class SparseIntMap {
    @JvmField
    var keys = IntArray(0)

    @JvmField
    var values = arrayOfNulls<Any>(0)

    /** How many slots of [keys] and [values] are in use. */
    @JvmField
    var size = 0
}
