/*
 * Violations screen state that carries the row list; equality and hashCode depend only on items,
 * so two states with equal lists are equal.
 */
package app.violations

class ItemList(items: ArrayList<ListItem>) : ViolationsState() {

    val items: ArrayList<ListItem> = items

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ItemList) {
            return false
        }
        return items == other.items
    }

    override fun hashCode(): Int {
        return items.hashCode()
    }

    override fun toString(): String {
        return "Data(items=" + items + ")"
    }
}
