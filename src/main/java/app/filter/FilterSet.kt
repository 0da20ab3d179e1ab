package app.filter

/**
 * A named group of filter entries. Merging adds another group's entries to this one.
 */
class FilterSet {

    val entries: MutableSet<String> = LinkedHashSet()

    fun merge(other: FilterSet?) {
        if (other != null) {
            entries.addAll(other.entries)
        }
    }
}
