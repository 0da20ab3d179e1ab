package app.core

/** Orders two items, as a comparator does (see [comparators.AbstractComparator]). */
interface DeliverySpec {
    fun compareItems(obj: Any?, obj2: Any?): Int
}
