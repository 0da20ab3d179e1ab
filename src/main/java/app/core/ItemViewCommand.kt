package app.core

/** Tells whether two items stand for the same thing (see [comparators.AbstractComparator]). */
interface ItemViewCommand {
    fun areSame(obj: Any?, obj2: Any?): Boolean
}
