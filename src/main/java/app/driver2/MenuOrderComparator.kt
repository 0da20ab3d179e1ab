package app.driver2

import app.order.adapter.BaseItem

/**
 * Orders profile menu rows by their saved position, which BaseItem keeps in basePrice. The sort is
 * stable, so rows with the same position keep the order they were added in (groups first).
 */
class MenuOrderComparator : Comparator<BaseItem> {

    override fun compare(a: BaseItem, b: BaseItem): Int = a.basePrice.compareTo(b.basePrice)
}
