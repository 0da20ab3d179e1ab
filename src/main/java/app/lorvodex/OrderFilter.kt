package app.lorvodex

import ru.seltetia.android.pult.R

/**
 * How a pool's order list is sorted, with its title in the sort picker. The chosen order is saved
 * by ordinal and the pre-order pool sorts by ordinal (0 by price, 1 by time, 2 by distance), so the
 * constants keep their order.
 */
enum class OrderFilter(val titleRes: Int) {
    BY_PRICE(R.string.order_filter_by_price),
    BY_TIME(R.string.order_filter_by_time),
    BY_DISTANCE(R.string.order_filter_by_distance),
}
