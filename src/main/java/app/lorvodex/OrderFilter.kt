package app.lorvodex

import ru.seltetia.android.pult.R

/**
 * How a pool's order list is sorted, with its title in the sort picker. The chosen order is saved
 * by ordinal and the pools sort by ordinal, so the constants keep their order.
 */
enum class OrderFilter(val titleRes: Int) {
    BY_TIME(R.string.order_filter_by_time),
    BY_PRICE(R.string.order_filter_by_price),
    BY_DISTANCE(R.string.order_filter_by_distance),
}
